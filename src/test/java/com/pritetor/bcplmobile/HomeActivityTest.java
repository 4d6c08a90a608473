package com.pritetor.bcplmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;

public class HomeActivityTest extends AppTestBase
{
    @Test
    public void opensTitledHomeAndAsksForPermissions()
    {
        HomeActivity home = start(HomeActivity.class);
        assertEquals("HOME", ((TextView) home.findViewById(R.id.lblTopTitle)).getText().toString());
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
    }
}

/*
 * Dialog-style screen where the user enters a barcode and password to add a patron account.
 * onValidate checks the inputs, asks the account manager to validate them and shows a progress
 * dialog. The manager reports back through the listener installed in onCreate, and each callback
 * cancels that progress dialog before showing any result. A validated patron is added to the
 * account manager, and closing the success message finishes this screen.
 */
package com.pritetor.bcplmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import ctaccountsmanager.CTAccountManager;
import ctaccountsmanager.CTPatronAccount;

public class CTAccountSetupActivity extends CTBaseActivity
{
    EditText txtBarcode, txtPassword;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.dialog_accountsetup);
        super.onCreate(savedInstanceState);
        txtBarcode = (EditText)findViewById(R.id.txtBarcode);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        // FLAG_BLUR_BEHIND asks the window manager to blur whatever is behind this dialog-style
        // window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // Replaces any listener already set on accountManager, so validation results from then on
        // are delivered to this screen.
        accountManager.validationListener = new CTAccountManager.CTAccountValidationListener()
        {
            @Override
            public void validationFailed()
            {
                pDialog.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountSetupActivity.this);
                builder.setTitle("Invalid Information")
                        .setMessage("The information provided is incorrect. Please try again.")
                        .setCancelable(true)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onAccountValidated(final CTPatronAccount patron)
            {
                pDialog.cancel();
                accountManager.addAccount(patron);
                AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountSetupActivity.this);
                builder.setTitle("Success")
                        .setMessage("This account has been authenticated successfully and is now available for use.")
                        .setCancelable(true)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                                // Finishing after the user closes the message returns to the
                                // screen that opened setup.
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onAccountInvalidated(CTPatronAccount patron)
            {
                // Only the progress dialog is dismissed; no message is shown for an invalidated
                // account.
                pDialog.cancel();
            }

            @Override
            public void didFailWithError(String errorMessage, int code)
            {
                // The message is generic, so errorMessage and code are not shown to the user.
                pDialog.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountSetupActivity.this);
                builder.setTitle("Error")
                        .setMessage("There was an error connecting to the system. Please try again later.")
                        .setCancelable(true)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        };
    }

    public void onCancel(View view)
    {
        finish();
    }

    /**
     * Click handler for validating account setup info. First checks to make sure
     * a barcode has been provided, then it sends it off to be validated by the
     * account manager.
     * @param view Button
     */
    public void onValidate(View view)
    {
        // An empty barcode stops here with a dialog, before the password is checked.
        if(txtBarcode.getText().toString().length() == 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Barcode Provided")
                    .setMessage("You must provide a barcode.")
                    .setCancelable(true)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        // An empty password is allowed when the current library does not require one; otherwise
        // the field shows an inline error and nothing is sent.
        if(txtPassword.getText().toString().length() == 0 && currentLibrary.requiresPassword)
        {
            txtPassword.setError("You must provide a password.");
            return;
        }

        accountManager.validateCredentials(txtBarcode.getText().toString(), txtPassword.getText().toString());
        // The progress dialog is kept in pDialog so the listener callbacks can cancel it when the
        // result arrives.
        pDialog = new ProgressDialog(this);
        pDialog.setTitle("Checking...");
        pDialog.show();
    }
}

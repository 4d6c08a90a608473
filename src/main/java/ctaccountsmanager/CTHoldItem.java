package ctaccountsmanager;

/**
 * An item a patron has on hold.
 */
public class CTHoldItem
{
    public String title;
    public String status;
    public boolean isReady;
    public boolean isFrozen;
}

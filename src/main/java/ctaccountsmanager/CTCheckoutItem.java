package ctaccountsmanager;

/**
 * An item checked out to a patron.
 */
public class CTCheckoutItem
{
    public String title;
    public String status;
    public boolean isOverdue;
}

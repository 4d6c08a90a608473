package ctaccountsmanager;

/**
 * A patron as the library's server has it, with the password that later requests need.
 */
public class CTPatronAccount
{
    public String barcode;
    public String password;
    public String name;
    public String expirationDate;
    public String homeLibrary;
}

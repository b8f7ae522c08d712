/*
 * Stand-in for the licence library (package flexlm): it grants no licence. Every checkout is
 * refused with a non-zero result and an error text, and nothing throws; the constructor ignores
 * the vendor name and codes it is given.
 */
package flexlm;

public class license
{
    /** The text of every refusal. */
    public static final String REFUSED = "the licence library stand-in grants no licence";

    public license(String vendor, int code1, int code2, int code3, int code4, int code5, int code6)
    {
    }

    /** Refuses the checkout of any feature from any licence file: returns -1. */
    public int checkout(int flags, String feature, String version, int count, String licenseFile)
    {
        return -1;
    }

    public String get_errstring()
    {
        return REFUSED;
    }

    public void checkin()
    {
    }
}

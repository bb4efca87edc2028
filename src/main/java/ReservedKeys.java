/**
 * Declares ten public String constants, each set to null, which every implementer, ExtendedKeys
 * among them, inherits, so reading any of them yields null.
 */
public interface ReservedKeys
{
	public static final String reservedKeyOne = null;
	public static final String reservedKeyTwo = null;
	public static final String reservedKeyThree = null;
	public static final String reservedKeyFour = null;
	public static final String reservedKeyFive = null;
	public static final String reservedKeySix = null;
	public static final String reservedKeySeven = null;
	public static final String reservedKeyEight = null;
	public static final String reservedKeyNine = null;
	public static final String reservedKeyTen = null;
}

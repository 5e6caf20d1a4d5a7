/*
 * Represents a versioned artifact name that is either parsed from a file or built by a factory
 * method, and compares such names by type, version and name prefix. parseFileWithLength drops the
 * part after a separator and an optional prefix, then splits the rest into two or three segments:
 * an optional type, the name, and the version number. Any failure logs an error and returns null.
 * Instances are immutable, and the flat flag decides which suffix accessors are allowed. Flat
 * instances answer only getSuffix, and non-flat ones answer only getSuffixHead and getSuffixTail.
 * equals and hashCode cover every field except length.
 */
package com.fenbetia;

import java.io.File;
import java.util.Comparator;
import java.util.regex.Pattern;

public final class ArtifactName
{
	/**
	 * suffixHead is stored as the whole suffix; flat decides whether it is later read whole or in
	 * head and tail pieces.
	 */
	private ArtifactName(String name,
			int versionNumber,
			long length,
			ArtifactType type,
			boolean prefixed,
			String suffixHead,
			boolean flat)
	{
		this.name = name;
		this.versionNumber = versionNumber;
		this.length = length;
		this.type = type;
		this.prefixed = prefixed;
		this.suffix = suffixHead;
		this.flat = flat;
	}

	public static ArtifactName parseFile(File file)
	{
		// File reports a length of 0 for a file that does not exist, so such a file is not
		// rejected here.
		return parseFileWithLength(file, file.length());
	}

	public static ArtifactName parseFileWithLength(File file, long length)
	{
		final ArtifactName n;
		if (length < 0)
		{
			n = (null);
			logger.error(LABELS[8] + length);
		} else
		{
			// With limit -1 trailing empty strings are kept. Only the text before the first
			// separator match is parsed, or the whole name if there is no match.
			String name = NAME_SEPARATOR.split(file.getName(), -1)[0];
			// The prefix is removed before segmenting so it is not counted as a segment. The flag
			// lets toFileName put it back.
			boolean prefixed = name.startsWith(LABELS[3]);
			if (prefixed)
			{
				name = name.substring(LABELS[3].length());
			}
			String[] segments = CHAR_PATTERN.split(name, -1);
			// Two segments mean name and version; three mean type, name and version.
			if (segments.length != 3 && segments.length != 2)
			{
				n = null;
				logger.error(LABELS[7] + segments.length);
			} else
			{
				// Two segments default to type AP. Otherwise the first segment is looked up, and
				// null from ArtifactType.of means an unknown type.
				ArtifactType t = (segments.length == (2) ? ArtifactType.AP
						: ArtifactType
								.of(segments[0]));

				if (t == null)
				{
					n = (null);
					logger.error(LABELS[9] + segments[0]);
				} else
				{
					final int versionNumber;
					try
					{
						// The version is always the last segment: index 1 for two segments, index
						// 2 for three.
						versionNumber = (Integer.parseInt(segments[segments.length
								- 1]));
					} catch (NumberFormatException e)
					{
						n = null;
						logger.error(LABELS[10]
								+ segments[segments.length - 1]);
						// Returns at once because versionNumber is not assigned on this path.
						return n;
					}
					if (versionNumber < 0)
					{
						n = null;
						logger.error(LABELS[6] + versionNumber);
					} else if (segments[segments.length - 2].length() <= 0)
					{
						n = null;
						logger.error(LABELS[5]);
					} else
					{
						// The absolute path becomes the suffix. Because flat is true, it can be
						// read back only through getSuffix.
						n = new ArtifactName(segments[segments.length - 2],
								versionNumber,
								length,
								t,
								prefixed,
								file.getAbsolutePath(),
								true);
					}
				}
			}
		}
		return n;
	}

	public static ArtifactName createPlain(String name,
			int versionNumber,
			long length,
			ArtifactType t,
			boolean isPrefixed,
			String suffix)
	{
		final ArtifactName n;
		// Flat, like parsed names, so the suffix is readable only through getSuffix.
		n = (new ArtifactName(name, versionNumber, length, t, isPrefixed, suffix, true));
		return n;
	}

	public static ArtifactName createWithSuffix(
			String name,
			int versionNumber,
			long length,
			ArtifactType t,
			boolean isPrefix,
			String suffixHead,
			String suffixTail)
	{
		// For example, head " x " and tail "y" are stored as "x y". The head and tail accessors
		// split this back at the space.
		return new ArtifactName(name,
				versionNumber,
				length,
				t,
				isPrefix,
				suffixHead.trim() + " " + suffixTail,
				false);
	}

	public static ArtifactName createRaw(
			String name,
			int versionNumber,
			long length,
			ArtifactType t,
			boolean prefixed,
			String suffixHead)
	{
		// Keeps the suffix as given but marks it non-flat, so only the head and tail accessors may
		// read it.
		return new ArtifactName(name,
				versionNumber,
				length,
				t,
				prefixed,
				suffixHead,
				false);
	}

	public String toFileName()
	{
		// The version is left out. The type's text appears only for cell types, so two names
		// differing only in a non-cell type give the same file name.
		String result = (this.prefixed ? LABELS[3] : "")
				+ (this.isCellType() ? this.type + "" : "") + this.name;
		return result;
	}

	public boolean overlaps(ArtifactName o)
	{
		// Symmetric: true when either name starts with the other, e.g. "ab" and "abc" overlap,
		// "ab" and "ac" do not, and equal names overlap.
		return o.name.length() >= this.name.length() ? o.name
				.startsWith(this.name)
				: this.name.startsWith(o.name);
	}

	public int getVersionNumber()
	{
		return this.versionNumber;
	}

	public boolean isExtensionOf(ArtifactName o)
	{
		// Strict: true when o's name is longer and begins with this name, so
		// "ab".isExtensionOf("abc") holds but equal names do not.
		return o.name.length() > this.name.length() && o.name.startsWith(this.name);
	}

	/** The artifact's file name without version; one String instance per key, so keys compare with ==. */
	public String getKey()
	{
		return toFileName().intern();
	}

	/** Whether o has the same type and a name of the same length differing at most in its last character. */
	public boolean hasSameParent(ArtifactName o)
	{
		return o.type == this.type && o.name.length() == this.name.length()
				&& o.name.regionMatches(0, this.name, 0, this.name.length() - 1);
	}

	public long getLength()
	{
		return this.length;
	}

	public boolean isCompatibleWith(ArtifactName o)
	{
		// Like isExtensionOf, but equal names also count.
		return o.name.length() >= this.name.length() && o.name.startsWith(this.name);
	}

	public ArtifactType getType()
	{
		return this.type;
	}

	public boolean isCellType()
	{
		// Membership in CELL_TYPES also controls whether toFileName includes the type.
		return ArtifactType.CELL_TYPES.contains(this.type);
	}

	public boolean isPrefixed()
	{
		return this.prefixed;
	}

	public boolean isSplittable()
	{
		// Flat instances have no head and tail split and throw here.
		if (this.flat)
		{
			throw new UnsupportedOperationException(LABELS[0]);
		} else
		{
			return !this.suffix.startsWith("");
		}
	}

	public String getSuffixHead()
	{
		// Flat instances throw with label 0 and non-splittable ones with label 4. Otherwise
		// returns the text before the first space.
		if (this.flat)
		{
			throw new UnsupportedOperationException(LABELS[0]);
		} else if (!this.isSplittable())
		{
			throw new UnsupportedOperationException(LABELS[4]);
		} else
		{
			return SPACE_PATTERN.split(this.suffix, -1)[0];
		}
	}

	public String getSuffixTail()
	{
		if (this.flat)
		{
			throw new UnsupportedOperationException(LABELS[2]);
		} else
		{
			// A non-splittable suffix is returned whole. Otherwise returns the piece between the
			// first space and any next space.
			return !this.isSplittable() ? this.suffix : SPACE_PATTERN
					.split(this.suffix, -1)[1];
		}
	}

	public String getSuffix()
	{
		// Only flat instances keep a single suffix, so non-flat ones throw.
		if (!this.flat)
		{
			throw new UnsupportedOperationException(LABELS[1]);
		}
		return this.suffix;
	}

	@Override
	public boolean equals(Object a0)
	{
		if (this == a0)
		{
			return true;
		}
		if (a0 == null)
		{
			return false;
		}
		// A failed cast means a different type and gives false; the class is final, so no subclass
		// can match.
		try
		{
			ArtifactName o = (ArtifactName) a0;
			boolean result = (this.prefixed == o.prefixed
					&& this.flat == o.flat && this.type == o.type
					&& this.versionNumber == o.versionNumber
					&& this.name.equals(o.name) && this.suffix
						.equals(o.suffix));
			return result;
		} catch (ClassCastException e)
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// Seeds with 629 and folds each field with multiplier 37, using 1231 and 1237 for true and
		// false; the int arithmetic wraps on overflow. The fields are the same as in equals, so
		// equal names hash equally.
		int hash = 629 + (this.prefixed ? 1231 : 1237);
		int hashMultiplier = 37;
		hash = hash * hashMultiplier + (this.flat ? 1231 : 1237);
		hash = hash * hashMultiplier + this.type.hashCode();
		hash = hash * hashMultiplier + this.versionNumber;
		hash = hash * hashMultiplier + this.name.hashCode();
		hash = hash * hashMultiplier + this.suffix.hashCode();
		return hash;
	}

	@Override
	public String toString()
	{
		// The version is appended directly, e.g. an unprefixed non-cell name "abc" at version 3
		// gives "abc3".
		return this.toFileName() + "" + this.versionNumber;
	}

	// Strings of this class are stored obfuscated and decoded at class initialization.
	private static String decodeString(char[] chars)
	{
		// XORs each char in place with one of five keys chosen by index modulo 5, then interns the
		// result.
		int index = 0;
		do
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 1;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 60;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s)
	{
		// Arrays of two or more chars are returned unchanged; a single char is XORed with 0x3c.
		char[] cs = s.toCharArray();
		int csl;
		do
		{
			csl = cs.length;
			if (csl >= 2)
			{
				return cs;
			}
		} while (csl == 0);
		cs[0] ^= 0x3c;
		return cs;
	}

	public static Comparator<ArtifactName> VERSION_COMPARATOR = new ArtifactVersionComparator();

	public static int instanceCount;

	private final String name;

	private final int versionNumber;

	private final ArtifactType type;

	private final long length;

	private final boolean prefixed;

	private final String suffix;

	private final boolean flat;

	/**
	 * Indexed labels: 3 is the file-name prefix; 5 to 10 start the parse error messages; 0, 1, 2
	 * and 4 are the suffix accessors' exception messages.
	 */
	private static final String[] LABELS;

	static
	{
		LABELS = new String[]{ // 0
				decodeString(toXorChars("")),
				// 1
				decodeString(toXorChars("")),
				// 2
				decodeString(toXorChars("")),
				// 3
				decodeString(toXorChars("")),
				// 4
				decodeString(toXorChars("")),
				// 5
				decodeString(toXorChars("")),
				// 6
				decodeString(toXorChars("")),
				// 7
				decodeString(toXorChars("")),
				// 8
				decodeString(toXorChars("")),
				// 9
				decodeString(toXorChars("")),
				// 10
				decodeString(toXorChars("")) };

	}

	/**
	 * Splits a non-flat suffix at the single space that createWithSuffix inserts.
	 */
	private static final Pattern SPACE_PATTERN = Pattern.compile(" ");

	private static final Pattern CHAR_PATTERN = Pattern.compile("");

	/**
	 * Marks where the parsed part of a file name ends in parseFileWithLength.
	 */
	private static final Pattern NAME_SEPARATOR = Pattern.compile(
			decodeString(toXorChars("")));

	private static final Logger logger = Logger.forClass(ArtifactName.class);
}

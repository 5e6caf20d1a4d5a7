package com.fenbetia;

import java.io.File;
import java.io.FileReader;

/**
 * Gates features on a version read from a switch file on disk.
 */
final class VersionGate
{
    /**
     * Determine whether the version read from the switch file is at most a given version.
     * The file is looked up and re-read on every 1024th call only.
     *
     * @param minimum the version to compare against.
     *
     * @return the evaluated value of
     * <pre>
     *         cachedVersion <= minimum
     * </pre>
     *
     * False if that value cannot be evaluated.
     */
    static synchronized boolean isSupported(Version minimum)
    {
	if ((callCount++ & 0x3FF) == 0) {
	    if (file == null) {
		for (String path : paths) {
		    File candidate = new File(path);
		    if (candidate.exists()) {
			file = candidate;
			break;
		    }
		}
	    }

	    if (file != null) {
		if (!file.exists()) {
		    file = null;
		    fileModified = 0;
		    cachedVersion = null;
		}
		else if (file.lastModified() > fileModified) {
		    fileModified = file.lastModified();
		    FileReader reader = null;

		    try {
			reader = new FileReader(file);
			int result = reader.read(buffer);
			if (result > 0) {
			    cachedVersion = Version.valueOf(new String(buffer, 0, result));
			}
		    } catch (Throwable t) {
		    }
		    finally {
			if (reader != null) {
			    try {
				reader.close();
			    } catch (Throwable t) {}
			}
		    }
		}
	    }
	}

	return cachedVersion != null && cachedVersion.compareTo(minimum) <= 0;
    }

    /** Buffer for read operations */
    private static final char[] buffer = new char[32];

    /** Count of # calls to {@link #isSupported} */
    private static int callCount = 0;

    /** Object representing the on-disk file */
    private static File file = null;

    /** The last time the file was modified */
    private static long fileModified = 0;

    /** The last version read from the master switch file, or {@code null} if there is none */
    private static Version cachedVersion = null;

    /** Paths to the master switch file */
    private static final String[] paths = {
	decode(""),
	decode(""),
	decode(""),
	decode("")
    };

    /** Decode an obfuscated string literal */
    private static String decode(String encoded)
    {
	char[] chars = encoded.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int mask;
	    switch (i % 5) {
	    case 0: mask = 65; break;
	    case 1: mask = 100; break;
	    case 2: mask = 14; break;
	    case 3: mask = 6; break;
	    default: mask = 73; break;
	    }
	    chars[i] = (char) (mask ^ chars[i]);
	}
	return new String(chars).intern();
    }
}

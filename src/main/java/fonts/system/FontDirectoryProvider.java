/*
 * Contract for anything that supplies a list of font directories.
 */
package fonts.system;

import java.io.File;
import java.util.List;

public interface FontDirectoryProvider {
	List<File> getFontDirectories();
}

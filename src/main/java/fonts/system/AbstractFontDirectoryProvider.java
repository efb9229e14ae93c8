/*
 * Turns the paths a subclass lists into the directories that exist and are readable, keeping their
 * order. A null path array gives an empty list.
 */
package fonts.system;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFontDirectoryProvider implements FontDirectoryProvider {
	
	protected abstract String[] getDirectoryPaths();

	@Override
	public List<File> getFontDirectories() {
		List<File> dirs = new ArrayList<File>();
		String[] paths = getDirectoryPaths();
		if (paths != null) {
			for (String path : paths) {
				File fontDirectory = new File(path);
				if (fontDirectory.exists() && fontDirectory.canRead())
					dirs.add(fontDirectory);
			}
		}
		return dirs;
	}
}

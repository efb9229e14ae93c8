/*
 * Supplies /system/fonts as the only path to check for fonts.
 */
package fonts.system;

public class SystemFontDirectories extends AbstractFontDirectoryProvider {

	@Override
	protected String[] getDirectoryPaths() {
		return new String[]{"/system/fonts"};
	}
}

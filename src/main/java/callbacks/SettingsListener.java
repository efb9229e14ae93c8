package callbacks;

/** Told what was chosen in a CharacterSettingsDialog. */
public interface SettingsListener {
    void onDeleteCharacter();

    void onUserDefinedCharacter(String character, int code);
}

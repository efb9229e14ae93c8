package mode;

/** Held by ConnectionHelper; it declares nothing. */
public class ModeController {
}

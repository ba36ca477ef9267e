package unnamed;

import android.support.v4.content.FileProvider;

/**
 * Serves the ".fileProvider" authority (the camera's photo file); FileProvider serves one
 * authority per declared provider.
 */
public class PhotoFileProvider extends FileProvider {
}

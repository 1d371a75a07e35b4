/*
 * Subclasses FileProvider without adding behaviour; it declares only an empty constructor.
 */
package yapl.android.misc;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
    public GenericFileProvider() {}
}

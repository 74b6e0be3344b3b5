/*
 * An empty marker interface that androidx RestrictTo limits to library-scope use.
 */
package unnamed;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public interface LibraryOnlyMarker {
}

// Stand-in for AndroidX's Fragment, which Maven Central does not serve: only the type of the intro's slides.
package androidx.fragment.app;

/**
 * Empty, unlike AndroidX's Fragment, which has its own view and lifecycle.
 */
public class Fragment {
}

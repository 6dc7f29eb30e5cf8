// Stand-in for the support library's Fragment: Glide 3 names it in a Glide.with overload.
package android.support.v4.app;

/**
 * Has no members, unlike the support library's Fragment with its lifecycle.
 */
public class Fragment {
}

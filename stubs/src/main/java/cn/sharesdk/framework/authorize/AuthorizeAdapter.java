/*
 * Stand-in for AuthorizeAdapter of ShareSDK (sharing), which no registry here serves: the hook for customising the
 * authorisation page. No such page shows here, so its members do nothing.
 */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }

    public String getPlatformName() {
        return null;
    }
}

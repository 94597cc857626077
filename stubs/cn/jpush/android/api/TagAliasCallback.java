// Stand-in for the JPush (Jiguang) Android push SDK's TagAliasCallback: the push service cannot be had here.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer of setting an alias: code 0 is success, with the alias and tags now in force.
 */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}

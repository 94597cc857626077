// Stand-in for the skin loader library's base activity (obfuscated in the code as g.a.a.b.a_2; the library is
// not served by any registry).
package g.a.a.b;

import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;

import g.a.a.c_2;
import skin.loader.core.SkinInflaterFactory;
import skin.loader.core.SkinObserver;
import skin.loader.core.manager.SkinManager;

/**
 * Support-library activity that notes the skinnable views inflated in it (its own layouts and its
 * fragments', see SkinInflaterFactory) and applies the skin to them when one loads.
 */
public class a_2 extends AppCompatActivity implements SkinObserver {

    private SkinInflaterFactory skinFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which otherwise installs AppCompat's own factory; this one calls it.
        skinFactory = new SkinInflaterFactory(getDelegate());
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), skinFactory);
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().detach(this);
        skinFactory.clear();
    }

    @Override
    public void onSkinLoaded() {
        if (c_2.isApplyOnLoad()) {
            skinFactory.applyAll();
        }
    }
}

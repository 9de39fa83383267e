package co.lanritra.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.lanritra.app.common.LocaleHelper;

import java.util.HashMap;

/**
 * The intro tour shown before sign-in: a sample catalogue scene, then the visitor insight scene,
 * whose next button opens the sign-in screen.
 */
public class IntroActivity extends AppCompatActivity implements IntroScene.SceneListener {

    public static void beginActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(App.context, IntroActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, IntroSceneCatalogueFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The second scene: how the user sees who looks at the catalogue.
     */
    public void openShareScreen() {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("from_scene", 1);
        eventParams.put("to_scene", 2);
        Analytics.getInstance().sendRawEvents(IntroActivity.class.getSimpleName(), "next_button_clicked", eventParams);
        IntroSceneInsightFragment insightScene = IntroSceneInsightFragment.newInstance();
        // The scene shows its next button once told it is visible, as a pager would tell it.
        insightScene.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragment_container, insightScene)
                .commitAllowingStateLoss();
    }

    public void openLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void sceneFinished(SceneType sceneType) {
        if (sceneType == SceneType.CATALOGUES) {
            openShareScreen();
        }
    }
}

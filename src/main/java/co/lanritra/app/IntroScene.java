package co.lanritra.app;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * One scene of the intro, shown in an activity or in a dialog fragment. The hosting activity,
 * when it is a SceneListener, is told when the scene has finished.
 */
public abstract class IntroScene {

    public interface SceneListener {
        void sceneFinished(SceneType sceneType);
    }

    private final AppCompatActivity activity;
    private final AppCompatDialogFragment fragment;
    protected SceneType screenType;

    public IntroScene(AppCompatActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public IntroScene(AppCompatDialogFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * The fragment the scene is shown in; null for a scene shown in an activity.
     */
    public AppCompatDialogFragment getFragment() {
        return fragment;
    }

    public SceneType getScreenType() {
        return screenType;
    }

    public SceneListener getSceneListener() {
        Object host = fragment != null ? fragment.getActivity() : activity;
        return host instanceof SceneListener ? (SceneListener) host : null;
    }

    /**
     * Starts the scene's animations; subclasses bind their views here.
     */
    public void startScene() {
    }
}

/*
 * Enumerates the intro scenes; CATALOGUES is its only value.
 */
package co.lanritra.app;

/**
 * The scenes of the intro.
 */
public enum SceneType {
    CATALOGUES
}

package co.lanritra.app.modules.showcase;

/**
 * Reply of getOrCreateLink (POST v1/showcase/link). No caller reads its fields yet, so it carries
 * none.
 */
public class LinkModel {
}

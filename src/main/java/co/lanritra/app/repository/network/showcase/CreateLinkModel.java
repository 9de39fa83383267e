package co.lanritra.app.repository.network.showcase;

/**
 * Body of getOrCreateLink (POST v1/showcase/link). No caller builds one yet, so it carries no
 * fields; links are asked for with ShowcaseLinkBody.
 */
public class CreateLinkModel {
}

package co.lanritra.app.repository.network.model;

/**
 * Body of POST v1/showcase-visitor-meta/read/inquiries. No caller builds one yet, so it carries no
 * fields.
 */
public class ReadInquiresModel {
}

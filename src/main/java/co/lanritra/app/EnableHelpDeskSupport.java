package co.lanritra.app;

/**
 * The company's "help desk support" setting changed.
 */
public class EnableHelpDeskSupport {
}

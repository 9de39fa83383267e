package co.lanritra.app;

/**
 * The stored inquiries changed; inquiry lists should be redrawn.
 */
public class UpdateInquiryUI {
}

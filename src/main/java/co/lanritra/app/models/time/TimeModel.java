package co.lanritra.app.models.time;

/**
 * The server's current time.
 */
public class TimeModel {
}

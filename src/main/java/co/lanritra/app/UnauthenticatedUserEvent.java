package co.lanritra.app;

/**
 * The API answered 401: the session is no longer valid and the user has to sign in again.
 */
public class UnauthenticatedUserEvent {
}

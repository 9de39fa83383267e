package co.lanritra.app.repository.network.user;

/**
 * Answer of POST v1/auth/login. No caller reads it yet, so it declares no fields.
 */
public class LoginModel {
}

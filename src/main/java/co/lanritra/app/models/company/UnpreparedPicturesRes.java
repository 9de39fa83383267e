package co.lanritra.app.models.company;

/**
 * The pictures uploaded from this device (by its uuid) that are not prepared yet.
 */
public class UnpreparedPicturesRes {
}

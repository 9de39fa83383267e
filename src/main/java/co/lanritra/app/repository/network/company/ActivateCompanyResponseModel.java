package co.lanritra.app.repository.network.company;

/**
 * Answer of POST v1/company/activate. No caller reads it yet, so it declares no fields.
 */
public class ActivateCompanyResponseModel {
}

package id.unify.sdk;

import android.util.Base64;

import java.io.IOException;

@SuppressWarnings("WeakerAccess")
class RegistrationHelper {
  private static final String TAG = RegistrationHelper.class.getSimpleName();

  private AuthenticationBackend authenticationBackend;

  private PreferenceInterface preferences;
  private SodiumWrapper sodiumWrapper;

  RegistrationHelper(AuthenticationBackend authenticationBackend) {
    this.authenticationBackend = authenticationBackend;

    preferences = Preferences.getInstance();
    sodiumWrapper = new SodiumWrapper();
  }

  /**
   * Retrieves the current server public key.
   * @return the server public key.
   * @throws UnifyIDServiceException
   * @throws IOException
   */
  byte[] getServerPublicKey() throws UnifyIDServiceException, IOException {
    // The base64 form is stored in preferences before decoding. Malformed base64 makes decode
    // throw IllegalArgumentException after it has already been stored.
    String base64SPK = authenticationBackend.getServerPublicKey();
    preferences.putString("id.unify.unifyid.SERVER_PUBLIC_KEY", base64SPK);
    return Base64.decode(base64SPK, Base64.DEFAULT);
  }

  /**
   * Creates a new user from the provided userId.
   * @return the created user's id and signing key.
   * @throws IOException
   * @throws UnifyIDServiceException
   */
  UserCreatedResponse create(String providedUserId) throws IOException, UnifyIDServiceException {
    // A missing id is rejected before any key is generated or stored.
    if (providedUserId == null) {
      throw new IllegalStateException("providedUserId field is missing, did you call ::saveProvidedUserId(String) before?");
    }

    // Generate a new standard signature keypair.
    byte[][] keypair = sodiumWrapper.makeSigningKeyPair();
    byte[] pk = keypair[0];
    byte[] sk = keypair[1];

    // Keys are saved before the server call and removed if it fails, so a failed creation leaves
    // no keys behind.
    preferences.putBase64EncodedData("id.unify.sdk.PRIVATE_KEY", sk);
    preferences.putBase64EncodedData("id.unify.sdk.PUBLIC_KEY", pk);

    UserCreatedResponse response = new UserCreatedResponse();
    response.signingKey = sk;

    try {
      // Create the user and capture their ID.
      response.id = authenticationBackend.createUser(providedUserId, pk, sk);
    } catch (IOException | UnifyIDServiceException exc) {
      preferences.remove("id.unify.sdk.PRIVATE_KEY");
      preferences.remove("id.unify.sdk.PUBLIC_KEY");
      throw exc;
    }

    return response;
  }

  static class UserCreatedResponse {
    String id;
    byte[] signingKey;
  }
}

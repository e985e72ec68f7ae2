package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's RemoteConfigComponent (firebase-config is not served here).
 * The app only names the type, as what its remote config provider yields; it calls no member.
 */
public class RemoteConfigComponent {
}

// Stand-in for AE2's BaseActionSource: who asks for a network action.
package appeng.api.networking.security;

public class BaseActionSource {
}

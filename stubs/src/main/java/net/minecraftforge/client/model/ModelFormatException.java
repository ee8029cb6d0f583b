// Stand-in for Forge 1.7.10's ModelFormatException: only what this mod calls.
package net.minecraftforge.client.model;

public class ModelFormatException extends RuntimeException {

    public ModelFormatException(String message) {
        super(message);
    }

    public ModelFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}

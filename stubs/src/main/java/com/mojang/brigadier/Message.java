// Stand-in of the host (com.mojang:brigadier 1.3): the text of a command error message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}

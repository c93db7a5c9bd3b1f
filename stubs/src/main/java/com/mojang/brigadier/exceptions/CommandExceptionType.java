// Stand-in of the host (com.mojang:brigadier 1.3): marker for the kinds of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}

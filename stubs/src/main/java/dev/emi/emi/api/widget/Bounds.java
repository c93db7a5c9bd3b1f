// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): a rectangle.
package dev.emi.emi.api.widget;

public record Bounds(int x, int y, int width, int height) {
}

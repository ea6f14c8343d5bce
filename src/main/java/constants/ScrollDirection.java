/*
 * Names the four directions in which a scroll can move.
 */
package constants;

public enum ScrollDirection
{
    LEFT, RIGHT, UP, DOWN
}

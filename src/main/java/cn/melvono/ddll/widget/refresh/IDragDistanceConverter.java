/*
 * Maps a raw drag distance to the offset shown on screen.
 */
package cn.melvono.ddll.widget.refresh;

public interface IDragDistanceConverter {

    float convert(float scrollDistance, float refreshDistance);

}

/*
 * Follows the drag one-to-one up to refreshDistance, then adds damped extra travel, capped at
 * twice refreshDistance. Example with refreshDistance 100 and scroll 150: the excess of 50 gives
 * tension 0.5, so tensionPercent is 0.21875, extraMove is 43.75, and the result truncates to 143.
 */
package cn.melvono.ddll.widget.refresh;

public class MaterialDragDistanceConverter implements IDragDistanceConverter {

    @Override
    public float convert(float scrollDistance, float refreshDistance) {
        final float originalDragPercent = scrollDistance / refreshDistance;

        final float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        final float extraOffset = Math.abs(scrollDistance) - refreshDistance;
        final float slingshotDist = 2f * refreshDistance;
        // From three times refreshDistance onward, extraMove peaks at refreshDistance.
        final float tensionSlingshotPercent = Math.max(0, Math.min(extraOffset, slingshotDist) / refreshDistance);
        final float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
        final float extraMove = refreshDistance * tensionPercent * 2;

        return (int) (refreshDistance * dragPercent + extraMove);
    }
}

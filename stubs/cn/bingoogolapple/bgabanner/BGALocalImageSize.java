// Stand-in for BGABanner's cn.bingoogolapple.bgabanner.BGALocalImageSize, which the served bga-banner 2.1.7 lacks:
// only its constructor is called (BRGuideActivity), so it just keeps the sizes.
package cn.bingoogolapple.bgabanner;

/**
 * The size limits for local banner images.
 */
public class BGALocalImageSize {
    private int maxWidth;
    private int maxHeight;
    private float minWidth;
    private float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }
}

import java.awt.image.RGBImageFilter;

/**
 * Hands on the same picture, darker, so that the selected card stands out. Each pixel's red,
 * green and blue are halved and its alpha is kept.
 */
public class DarkFilter extends RGBImageFilter
{
	public int filterRGB(int x, int y, int rgb)
	{
		return (rgb & 0xff000000) | ((rgb >> 1) & 0x7f7f7f);
	}
}

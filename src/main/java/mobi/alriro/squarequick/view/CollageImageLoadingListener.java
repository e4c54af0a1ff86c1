package mobi.alriro.squarequick.view;

/**
 * Told when CollageOperationView starts and finishes loading the photos into the cells.
 */
public interface CollageImageLoadingListener {
	void startCollageImageLoad();

	void stopCollageImageLoad();
}

/*
 * Binder handed to bound clients, exposing the UploaderService given at construction.
 */
package unnamed;

import android.os.Binder;

import com.yixia.upload.service.UploaderService;

public final class ServiceBinder extends Binder {
	
	public final UploaderService service;
	
	public ServiceBinder(final UploaderService uploaderService) {
		super();
		this.service = uploaderService;
	}
}

package com.yixia.videoedit.DeviceInfo;

import android.os.Build;

import java.util.Locale;

public class YXDevicePerformanceDetector {

	private static final YXDevicePerformanceDetector instance = new YXDevicePerformanceDetector();
	private final static String TAG = "YXDetector";
		
	private YXDevicePerformanceDetector()
	{
		
	}
	
	public static YXDevicePerformanceDetector getInstance()
	{
		return instance;
	}
		

	/**
	 * Model substrings are checked first and the first hit wins. Build.MODEL is lower-cased before
	 * the search, so each listed substring matches it in any case.
	 */
	public static int checkDevicePerformanceFromNativeExt()
	{
		String   deviceModel = android.os.Build.MODEL.toLowerCase(Locale.US);
		int model_value = deviceModel.indexOf("r819t");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceMedium.ordinal();
		}
		
		model_value = deviceModel.indexOf("i9300");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceMedium.ordinal();
		}
		
		model_value = deviceModel.indexOf("i9100");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceMedium.ordinal();
		}
		
		model_value = deviceModel.indexOf("u950");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		model_value = deviceModel.indexOf("7295a");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		model_value = deviceModel.indexOf("a806");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		model_value = deviceModel.indexOf("htc one");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		model_value = deviceModel.indexOf("mi-one");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		model_value = deviceModel.indexOf("m030");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		model_value = deviceModel.indexOf("h30-c");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		model_value = deviceModel.indexOf("e160s");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		model_value = deviceModel.indexOf("s820");
		if(model_value != -1)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}
		
		//check cpu and memory capability, these data will be used by the decision
		YXGPUModelDetector.getInstance().detectGPUSurpportAdvancedEffect();
		int cpu_core_num = YXHardwareInfo.getCPUCoreNum();
		int max_cpu_freq = YXHardwareInfo.getMaxCpuFreqInKHz();
		long total_memory_size = YXHardwareInfo.getTotalMemorySizeInBytes();

		int performance_level = DevicePerformanceEnum.PerformanceHigh.ordinal();
		// API levels below 14 return low whatever the hardware values read above.
		if (android.os.Build.VERSION.SDK_INT < 14)
		{
			return DevicePerformanceEnum.PerformanceLow.ordinal();
		}

		//first, check whether it will be downgrade for low memory
		if (total_memory_size < 1024 * 1024 * 1024)
		{
			// 1024*1024*1024 is 1073741824 bytes (1 GiB). It fits in an int and is widened for the
			// long compare.
			performance_level = DevicePerformanceEnum.PerformanceMedium.ordinal();

		}

		//check whether will downgrade for core num
		if (cpu_core_num <= 4)
		{
			// More than four cores skips every frequency check, keeping high or the memory-based
			// medium.
			if (cpu_core_num > 2)
			{
				//check wether will downgrade for cpu freq

				if (max_cpu_freq <= 1000 * 1000)
				{
					// Frequencies are in kHz, so 1000*1000 is 1 GHz. Three or four cores at or
					// below 1 GHz rate low, and up to 1190000 kHz rate medium.
					performance_level = DevicePerformanceEnum.PerformanceLow.ordinal();
				}
				else if (max_cpu_freq <= 1.19 * 1000 * 1000)
				{
					performance_level = DevicePerformanceEnum.PerformanceMedium.ordinal();
				}
			}
			else if (cpu_core_num == 2)
			{

				if (max_cpu_freq < 1.3 * 1000 * 1000)
				{
					// Dual core: below 1.3 GHz rates low, below 1.7 GHz medium, otherwise the
					// earlier level stays.
					performance_level = DevicePerformanceEnum.PerformanceLow.ordinal();

				}
				else if (max_cpu_freq < 1.7 * 1000 * 1000)
				{
					performance_level = DevicePerformanceEnum.PerformanceMedium.ordinal();

				}
			}
			else
			{
				//single core or unknown core count
				performance_level = DevicePerformanceEnum.PerformanceMedium.ordinal();
				// A core count of zero or below also lands here, and a frequency of 0 rates low
				// until the check below.
				if (max_cpu_freq < 2 * 1000 * 1000)//<2GHZ
				{
					performance_level = DevicePerformanceEnum.PerformanceLow.ordinal();
				}
			}
		}
			
		/*some devices can't report cpu freq*/
		if (max_cpu_freq == 0)
		{
			// This overrides every earlier result, raising low or lowering high to medium.
			performance_level =DevicePerformanceEnum.PerformanceMedium.ordinal();
		}
		
		//decide weather surpport advance effect
		if (YXGPUModelDetector.getInstance().isSurpportAdvancedEffect())
		{
			return performance_level;
		}
		else
		{
			//no advanced effect support, cap the level at medium
			if(performance_level == DevicePerformanceEnum.PerformanceLow.ordinal())
			{
				return performance_level;
			}
			else
			{
				performance_level = DevicePerformanceEnum.PerformanceMedium.ordinal();
				return performance_level;
			}
		}

	}
	
	//returns a DevicePerformanceEnum ordinal: 0 low, 1 medium, 2 high
	public int checkDevicePerformanceFromNative()
	{
		return checkDevicePerformanceFromNativeExt();	
	}
	
	//check whether the GPU supports high resolution recording
	public boolean checkSupportHighResolutionRecord()
	{
		YXGPUModelDetector.getInstance().detectGPUSurpportHighResolutionRecord();// get opengl version,gpu opengl renderer should be called from opengl thread
		
		//sleep for opengl thread to get renderer, it's just a workaround
		try {
			// Blocks the caller 100 ms. An interrupt is only logged, clears the interrupt flag,
			// and the result is still read.
			Thread.sleep(100);
			} catch (InterruptedException e) {
			e.printStackTrace();
			}  

		return YXGPUModelDetector.getInstance().isSurpportHighResolutionRecord();

	}

	/**
	 * Callers receive ordinals, so reordering these constants changes the returned numbers.
	 */
	public enum DevicePerformanceEnum {
		PerformanceLow,
		PerformanceMedium,
		PerformanceHigh
	}
}

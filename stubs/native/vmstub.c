/* Stand-in for the native editing engine, camera renderer, audio recorder and players. */
#include <jni.h>

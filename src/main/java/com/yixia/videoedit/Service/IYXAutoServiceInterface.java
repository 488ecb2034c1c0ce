/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.yixia.videoedit.Service;
public interface IYXAutoServiceInterface extends android.os.IInterface
{
  /** Default implementation for IYXAutoServiceInterface. */
  public static class Default implements com.yixia.videoedit.Service.IYXAutoServiceInterface
  {
    @Override public boolean restoreProject(java.lang.String projectPath) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean createScene(java.lang.String filePath, int videoOutRes) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean createSceneEx(java.lang.String[] filePathArray, int videoOutRes) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void reverseCompile(float startTime, float endTime, java.lang.String outFilePath, int width, int height) throws android.os.RemoteException
    {
    }
    @Override public void compile(float startTime, float endTime, java.lang.String outFilePath, int width, int height) throws android.os.RemoteException
    {
    }
    @Override public float getCompileProgress() throws android.os.RemoteException
    {
      return 0.0f;
    }
    @Override public boolean setClipFitMode(int clipIndex, int fitMode) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void setUseHardwareEncoding(boolean isUseHardwareEncoding) throws android.os.RemoteException
    {
    }
    @Override public void setUseHardDecoding(java.lang.String info, boolean isUseHardDecoding) throws android.os.RemoteException
    {
    }
    @Override public boolean speedClip(int clipIndex, float speedRatio) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void setUseMultiThreadDecoding(boolean isUseMultiThreadDecoding) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.yixia.videoedit.Service.IYXAutoServiceInterface
  {
    private static final java.lang.String DESCRIPTOR = "com.yixia.videoedit.Service.IYXAutoServiceInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.yixia.videoedit.Service.IYXAutoServiceInterface interface,
     * generating a proxy if needed.
     */
    public static com.yixia.videoedit.Service.IYXAutoServiceInterface asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.yixia.videoedit.Service.IYXAutoServiceInterface))) {
        return ((com.yixia.videoedit.Service.IYXAutoServiceInterface)iin);
      }
      return new com.yixia.videoedit.Service.IYXAutoServiceInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_restoreProject:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.restoreProject(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_createScene:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          boolean _result = this.createScene(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_createSceneEx:
        {
          data.enforceInterface(descriptor);
          java.lang.String[] _arg0;
          _arg0 = data.createStringArray();
          int _arg1;
          _arg1 = data.readInt();
          boolean _result = this.createSceneEx(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_reverseCompile:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          _arg0 = data.readFloat();
          float _arg1;
          _arg1 = data.readFloat();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          this.reverseCompile(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_compile:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          _arg0 = data.readFloat();
          float _arg1;
          _arg1 = data.readFloat();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          this.compile(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCompileProgress:
        {
          data.enforceInterface(descriptor);
          float _result = this.getCompileProgress();
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_setClipFitMode:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          boolean _result = this.setClipFitMode(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setUseHardwareEncoding:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setUseHardwareEncoding(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setUseHardDecoding:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.setUseHardDecoding(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_speedClip:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          float _arg1;
          _arg1 = data.readFloat();
          boolean _result = this.speedClip(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setUseMultiThreadDecoding:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setUseMultiThreadDecoding(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.yixia.videoedit.Service.IYXAutoServiceInterface
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public boolean restoreProject(java.lang.String projectPath) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(projectPath);
          boolean _status = mRemote.transact(Stub.TRANSACTION_restoreProject, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().restoreProject(projectPath);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean createScene(java.lang.String filePath, int videoOutRes) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(filePath);
          _data.writeInt(videoOutRes);
          boolean _status = mRemote.transact(Stub.TRANSACTION_createScene, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().createScene(filePath, videoOutRes);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean createSceneEx(java.lang.String[] filePathArray, int videoOutRes) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStringArray(filePathArray);
          _data.writeInt(videoOutRes);
          boolean _status = mRemote.transact(Stub.TRANSACTION_createSceneEx, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().createSceneEx(filePathArray, videoOutRes);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void reverseCompile(float startTime, float endTime, java.lang.String outFilePath, int width, int height) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(startTime);
          _data.writeFloat(endTime);
          _data.writeString(outFilePath);
          _data.writeInt(width);
          _data.writeInt(height);
          boolean _status = mRemote.transact(Stub.TRANSACTION_reverseCompile, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().reverseCompile(startTime, endTime, outFilePath, width, height);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void compile(float startTime, float endTime, java.lang.String outFilePath, int width, int height) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(startTime);
          _data.writeFloat(endTime);
          _data.writeString(outFilePath);
          _data.writeInt(width);
          _data.writeInt(height);
          boolean _status = mRemote.transact(Stub.TRANSACTION_compile, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().compile(startTime, endTime, outFilePath, width, height);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public float getCompileProgress() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCompileProgress, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCompileProgress();
          }
          _reply.readException();
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean setClipFitMode(int clipIndex, int fitMode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(clipIndex);
          _data.writeInt(fitMode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setClipFitMode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setClipFitMode(clipIndex, fitMode);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setUseHardwareEncoding(boolean isUseHardwareEncoding) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isUseHardwareEncoding)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setUseHardwareEncoding, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setUseHardwareEncoding(isUseHardwareEncoding);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setUseHardDecoding(java.lang.String info, boolean isUseHardDecoding) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(info);
          _data.writeInt(((isUseHardDecoding)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setUseHardDecoding, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setUseHardDecoding(info, isUseHardDecoding);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean speedClip(int clipIndex, float speedRatio) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(clipIndex);
          _data.writeFloat(speedRatio);
          boolean _status = mRemote.transact(Stub.TRANSACTION_speedClip, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().speedClip(clipIndex, speedRatio);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setUseMultiThreadDecoding(boolean isUseMultiThreadDecoding) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isUseMultiThreadDecoding)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setUseMultiThreadDecoding, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setUseMultiThreadDecoding(isUseMultiThreadDecoding);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.yixia.videoedit.Service.IYXAutoServiceInterface sDefaultImpl;
    }
    static final int TRANSACTION_restoreProject = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_createScene = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_createSceneEx = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_reverseCompile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_compile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getCompileProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setClipFitMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setUseHardwareEncoding = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setUseHardDecoding = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_speedClip = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setUseMultiThreadDecoding = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    public static boolean setDefaultImpl(com.yixia.videoedit.Service.IYXAutoServiceInterface impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.yixia.videoedit.Service.IYXAutoServiceInterface getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public boolean restoreProject(java.lang.String projectPath) throws android.os.RemoteException;
  public boolean createScene(java.lang.String filePath, int videoOutRes) throws android.os.RemoteException;
  public boolean createSceneEx(java.lang.String[] filePathArray, int videoOutRes) throws android.os.RemoteException;
  public void reverseCompile(float startTime, float endTime, java.lang.String outFilePath, int width, int height) throws android.os.RemoteException;
  public void compile(float startTime, float endTime, java.lang.String outFilePath, int width, int height) throws android.os.RemoteException;
  public float getCompileProgress() throws android.os.RemoteException;
  public boolean setClipFitMode(int clipIndex, int fitMode) throws android.os.RemoteException;
  public void setUseHardwareEncoding(boolean isUseHardwareEncoding) throws android.os.RemoteException;
  public void setUseHardDecoding(java.lang.String info, boolean isUseHardDecoding) throws android.os.RemoteException;
  public boolean speedClip(int clipIndex, float speedRatio) throws android.os.RemoteException;
  public void setUseMultiThreadDecoding(boolean isUseMultiThreadDecoding) throws android.os.RemoteException;
}

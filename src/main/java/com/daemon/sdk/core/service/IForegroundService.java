/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.daemon.sdk.core.service;
/**
 * Binder contract with two calls: stopForegroundNotification, whose boolean travels as an int, and
 * enableDismissReceiver. Stub is the receiving side, and Proxy sends calls across processes as
 * synchronous transactions.
 */
public interface IForegroundService extends android.os.IInterface
{
  /** Default implementation for IForegroundService. */
  public static class Default implements com.daemon.sdk.core.service.IForegroundService
  {
    @Override public void stopForegroundNotification(boolean remove) throws android.os.RemoteException
    {
    }
    @Override public void enableDismissReceiver() throws android.os.RemoteException
    {
    }
    /**
     * The no-op Default has no binder behind it, so it returns null here.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.daemon.sdk.core.service.IForegroundService
  {
    /**
     * Written first into every request and checked on arrival, so both processes must use this
     * same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.daemon.sdk.core.service.IForegroundService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under the descriptor lets asInterface return it directly within
      // the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.daemon.sdk.core.service.IForegroundService interface,
     * generating a proxy if needed.
     */
    public static com.daemon.sdk.core.service.IForegroundService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A non-null local interface means the binder lives in this process and calls need no
      // parcels.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.daemon.sdk.core.service.IForegroundService))) {
        return ((com.daemon.sdk.core.service.IForegroundService)iin);
      }
      // A binder from another process is wrapped so each call becomes a transaction.
      return new com.daemon.sdk.core.service.IForegroundService.Stub.Proxy(obj);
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
          // Answers the framework's descriptor query.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_stopForegroundNotification:
        {
          // Rejects the call if the caller's interface token does not match DESCRIPTOR.
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Any non-zero int is read as true, matching the 1/0 the proxy writes.
          _arg0 = (0!=data.readInt());
          this.stopForegroundNotification(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_enableDismissReceiver:
        {
          data.enforceInterface(descriptor);
          this.enableDismissReceiver();
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.daemon.sdk.core.service.IForegroundService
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
      @Override public void stopForegroundNotification(boolean remove) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((remove)?(1):(0)));
          // Flags 0 make the call synchronous: it waits until the other side's onTransact has
          // returned.
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopForegroundNotification, _data, _reply, 0);
          // Rethrows an exception reported by the remote side; a normal reply carries only
          // writeNoException's marker.
          _reply.readException();
        }
        finally {
          // Both parcels are returned to the pool even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void enableDismissReceiver() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_enableDismissReceiver, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order; sender and receiver
     * must agree on them.
     */
    static final int TRANSACTION_stopForegroundNotification = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_enableDismissReceiver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public void stopForegroundNotification(boolean remove) throws android.os.RemoteException;
  public void enableDismissReceiver() throws android.os.RemoteException;
}

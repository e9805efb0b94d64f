/*
 * Routes silent, harmless and fatal throwables to one static delegate that can be replaced at
 * runtime. Each process method does nothing while no delegate is set.
 */
package com.uc.channelsdk.base.exception;

public class ExceptionHandler {

  private static IExceptionHandler delegate;

  public static void setExceptionHandlerDelegate(IExceptionHandler handler) {
    delegate = handler;
  }

  public static final void processSilentException(Throwable e) {
    // The field is read once into a local, so the null check and the call use the same delegate
    // even if another thread clears the field in between.
    IExceptionHandler handler = delegate;
    if (handler != null) {
      handler.processSilentException(e);
    }
  }

  public static final void processHarmlessException(Throwable e) {
    IExceptionHandler handler = delegate;
    if (handler != null) {
      handler.processHarmlessException(e);
    }
  }

  public static final void processFatalException(Throwable t) {
    IExceptionHandler handler = delegate;
    if (handler != null) {
      handler.processFatalException(t);
    }
  }

  public interface IExceptionHandler {

    void processSilentException(Throwable e);

    void processHarmlessException(Throwable e);

    void processFatalException(Throwable t);
  }
}

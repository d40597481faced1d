package com.orange;

import io.reactivex.Emitter;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.BiFunction;

public final class BiConsumerFunction implements BiFunction {
   public final BiConsumer consumer;
   public final int kind;

   public BiConsumerFunction(BiConsumer consumer, int kind) {
      this.kind = kind;
      this.consumer = consumer;
   }

   /**
    * Both kinds run the consumer and return the same state object, so generator state never
    * changes between calls.
    */
   @Override
   public final Object apply(Object state, Object emitter) throws Exception {
      switch (this.kind) {
         case 0:
            this.consumer.accept(state, (Emitter)emitter);
            return state;
         default:
            this.consumer.accept(state, (Emitter)emitter);
            return state;
      }
   }
}

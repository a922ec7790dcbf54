/*
 * Holds singletons that are built in static initializers. Defaults exposes a shared DefaultSpec
 * through getDefault. SecondarySpec and TertiarySpec each carry only their own INSTANCE and
 * $stable and have no methods.
 */
package compose.theme;

public final class Defaults {
   public static final int $stable = 0;
   public static final Defaults INSTANCE;
   private static final DefaultSpec Default;

   static {
      Defaults instance = new Defaults();
      INSTANCE = instance;
      // Reading DefaultSpec.INSTANCE here triggers that nested class's initialization, so Default
      // is already set once Defaults has loaded.
      Default = Defaults.DefaultSpec.INSTANCE;
   }

   public final DefaultSpec getDefault() {
      return Default;
   }

   public static final class DefaultSpec {
      public static final int $stable = 0;
      public static final DefaultSpec INSTANCE;

      static {
         DefaultSpec instance = new DefaultSpec();
         INSTANCE = instance;
      }
   }

   public static final class SecondarySpec {
      public static final int $stable = 0;
      public static final SecondarySpec INSTANCE;

      static {
         SecondarySpec instance = new SecondarySpec();
         INSTANCE = instance;
      }
   }

   public static final class TertiarySpec {
      public static final int $stable = 0;
      public static final TertiarySpec INSTANCE;

      static {
         TertiarySpec instance = new TertiarySpec();
         INSTANCE = instance;
      }
   }
}

/*
 * Holds six SecureString constants, each built once during class initialization by nesting
 * character-provider nodes around a bare Expr and calling build() on the outermost node. Every
 * chain ends in the same nineteen innermost nodes, from DeltaCharProvider down to
 * BetaCharProvider, and the keys differ only in the nodes wrapped around that run, so editing the
 * shared run changes all six values at once. The class is abstract and declares no instance
 * members, so callers reach it only through its static fields.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class EncodedKeys {

    /**
     * Assigned exactly once in the static block; if building any chain throws, class
     * initialization fails with ExceptionInInitializerError and every later use of this class
     * fails too, not only the key whose chain threw.
     */
    public static final SecureString firstKey;

    public static final SecureString secondKey;

    public static final SecureString thirdKey;

    public static final SecureString fourthKey;

    public static final SecureString fifthKey;

    public static final SecureString sixthKey;

    // Each key is assembled one character at a time by a chain of expression nodes sharing a common prefix.
    static {
        // Java evaluates constructor arguments before the enclosing constructor runs, so the bare
        // Expr is created first and each provider is built around an already-finished inner node.
        // This chain has twenty-seven provider nodes: eight outer nodes specific to this key, then
        // the shared nineteen-node run.
        firstKey = new CharlieCharProvider(new EchoCharProvider(new BravoCharProvider(new XiCharProvider(
                new EchoCharProvider(new CharlieCharProvider(new BravoCharProvider(new PiCharProvider(
                new DeltaCharProvider(new NuCharProvider(new ZetaCharProvider(new EpsilonCharProvider(
                new LambdaCharProvider(new LambdaCharProvider(new EpsilonCharProvider(new PhiCharProvider(
                new UpsilonCharProvider(new IotaCharProvider(new RhoCharProvider(new DeltaCharProvider(
                new OmicronCharProvider(new EpsilonCharProvider(new ZetaCharProvider(new UpsilonCharProvider(
                new OmicronCharProvider(new NuCharProvider(new BetaCharProvider(
                new Expr()
                )))))))))))))))))))
                ))))))))
                .build();
        // Thirty-seven provider nodes: eighteen outer nodes specific to this key, then the shared
        // run; node order matters because each node receives only its direct inner node.
        secondKey = new EchoCharProvider(new LimaCharProvider(new PiCharProvider(new KiloCharProvider(
                new XiCharProvider(new EchoCharProvider(new TauCharProvider(new JuliettCharProvider(
                new IndiaCharProvider(new BravoCharProvider(new HotelCharProvider(new FoxtrotCharProvider(
                new XiCharProvider(new GolfCharProvider(new EchoCharProvider(new XiCharProvider(
                new FoxtrotCharProvider(new EtaCharProvider(
                new DeltaCharProvider(new NuCharProvider(new ZetaCharProvider(new EpsilonCharProvider(
                new LambdaCharProvider(new LambdaCharProvider(new EpsilonCharProvider(new PhiCharProvider(
                new UpsilonCharProvider(new IotaCharProvider(new RhoCharProvider(new DeltaCharProvider(
                new OmicronCharProvider(new EpsilonCharProvider(new ZetaCharProvider(new UpsilonCharProvider(
                new OmicronCharProvider(new NuCharProvider(new BetaCharProvider(
                new Expr()
                )))))))))))))))))))
                ))))))))))))))))))
                .build();
        // Thirty-nine provider nodes: twenty outer nodes specific to this key, then the shared
        // run.
        thirdKey = new EchoCharProvider(new CharlieCharProvider(new MikeCharProvider(new CharlieCharProvider(
                new TauCharProvider(new JuliettCharProvider(new OscarCharProvider(new XiCharProvider(
                new FoxtrotCharProvider(new NovemberCharProvider(new CharlieCharProvider(new EchoCharProvider(
                new BravoCharProvider(new JuliettCharProvider(new TauCharProvider(new TauCharProvider(
                new EchoCharProvider(new LimaCharProvider(new LimaCharProvider(new MikeCharProvider(
                new DeltaCharProvider(new NuCharProvider(new ZetaCharProvider(new EpsilonCharProvider(
                new LambdaCharProvider(new LambdaCharProvider(new EpsilonCharProvider(new PhiCharProvider(
                new UpsilonCharProvider(new IotaCharProvider(new RhoCharProvider(new DeltaCharProvider(
                new OmicronCharProvider(new EpsilonCharProvider(new ZetaCharProvider(new UpsilonCharProvider(
                new OmicronCharProvider(new NuCharProvider(new BetaCharProvider(
                new Expr()
                )))))))))))))))))))
                ))))))))))))))))))))
                .build();
        // Forty-three provider nodes, the longest chain here: twenty-four outer nodes, then the
        // shared run; RomeoCharProvider and PapaCharProvider appear in no other key.
        fourthKey = new TauCharProvider(new EchoCharProvider(new GolfCharProvider(new MikeCharProvider(
                new OscarCharProvider(new LimaCharProvider(new MikeCharProvider(new RomeoCharProvider(
                new JuliettCharProvider(new QuebecCharProvider(new QuebecCharProvider(new MikeCharProvider(
                new CharlieCharProvider(new TauCharProvider(new BravoCharProvider(new PiCharProvider(
                new JuliettCharProvider(new CharlieCharProvider(new TauCharProvider(new EchoCharProvider(
                new HotelCharProvider(new PapaCharProvider(new EchoCharProvider(new XiCharProvider(
                new DeltaCharProvider(new NuCharProvider(new ZetaCharProvider(new EpsilonCharProvider(
                new LambdaCharProvider(new LambdaCharProvider(new EpsilonCharProvider(new PhiCharProvider(
                new UpsilonCharProvider(new IotaCharProvider(new RhoCharProvider(new DeltaCharProvider(
                new OmicronCharProvider(new EpsilonCharProvider(new ZetaCharProvider(new UpsilonCharProvider(
                new OmicronCharProvider(new NuCharProvider(new BetaCharProvider(
                new Expr()
                )))))))))))))))))))
                ))))))))))))))))))))))))
                .build();
        // Forty provider nodes: twenty-one outer nodes, then the shared run. The first seventeen
        // outer nodes, including the CharXProvider that contributes a fixed 'X', are identical to
        // those of sixthKey, so a change to any of them must be made in both chains to keep the
        // keys in step.
        fifthKey = new EchoCharProvider(new GolfCharProvider(new MikeCharProvider(new XiCharProvider(
                new FoxtrotCharProvider(new CharlieCharProvider(new TauCharProvider(new JuliettCharProvider(
                new QuebecCharProvider(new MikeCharProvider(new BravoCharProvider(new XiCharProvider(
                new EchoCharProvider(new CharlieCharProvider(new CharXProvider(new EchoCharProvider(
                new JuliettCharProvider(new IndiaCharProvider(new MikeCharProvider(new EchoCharProvider(
                new XiCharProvider(
                new DeltaCharProvider(new NuCharProvider(new ZetaCharProvider(new EpsilonCharProvider(
                new LambdaCharProvider(new LambdaCharProvider(new EpsilonCharProvider(new PhiCharProvider(
                new UpsilonCharProvider(new IotaCharProvider(new RhoCharProvider(new DeltaCharProvider(
                new OmicronCharProvider(new EpsilonCharProvider(new ZetaCharProvider(new UpsilonCharProvider(
                new OmicronCharProvider(new NuCharProvider(new BetaCharProvider(
                new Expr()
                )))))))))))))))))))
                )))))))))))))))))))))
                .build();
        // Forty-one provider nodes: the same seventeen outer nodes as fifthKey, then five
        // different ones ending in NovemberCharProvider, then the shared run.
        sixthKey = new EchoCharProvider(new GolfCharProvider(new MikeCharProvider(new XiCharProvider(
                new FoxtrotCharProvider(new CharlieCharProvider(new TauCharProvider(new JuliettCharProvider(
                new QuebecCharProvider(new MikeCharProvider(new BravoCharProvider(new XiCharProvider(
                new EchoCharProvider(new CharlieCharProvider(new CharXProvider(new EchoCharProvider(
                new JuliettCharProvider(new EchoCharProvider(new CharlieCharProvider(new PiCharProvider(
                new XiCharProvider(new NovemberCharProvider(
                new DeltaCharProvider(new NuCharProvider(new ZetaCharProvider(new EpsilonCharProvider(
                new LambdaCharProvider(new LambdaCharProvider(new EpsilonCharProvider(new PhiCharProvider(
                new UpsilonCharProvider(new IotaCharProvider(new RhoCharProvider(new DeltaCharProvider(
                new OmicronCharProvider(new EpsilonCharProvider(new ZetaCharProvider(new UpsilonCharProvider(
                new OmicronCharProvider(new NuCharProvider(new BetaCharProvider(
                new Expr()
                )))))))))))))))))))
                ))))))))))))))))))))))
                .build();
    }
}

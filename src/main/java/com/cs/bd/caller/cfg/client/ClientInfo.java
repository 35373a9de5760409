/*
 * Immutable holder for client attribution data, built through its Builder. The package-private
 * statics hold one process-wide pair of codes that ClientCfg reads and writes. The per-instance
 * codeA and codeB are a separate pair.
 */
package com.cs.bd.caller.cfg.client;

public final class ClientInfo {
	static int sCodeA;
	static int sCodeB;

	public final String buyChannel;
	/**
	 * Boxed so that null can mean the source is unknown; ClientCfg persists that case as -99.
	 */
	public final Integer userFrom;
	public final String channel;

	public final int codeA;
	public final int codeB;

	private ClientInfo(Builder builder) {
		this.buyChannel = builder.buyChannel;
		this.userFrom = builder.userFrom;
		this.channel = builder.channel;

		this.codeA = builder.codeA;
		this.codeB = builder.codeB;
	}

	public static class Builder {
		private String buyChannel;
		private Integer userFrom;
		private String channel;

		/**
		 * These stay 0 unless setCodeA or setCodeB is called.
		 */
		public int codeA;
		public int codeB;

		public Builder() {
		}

		public Builder setBuyChannel(String buyChannel) {
			this.buyChannel = buyChannel;
			return this;
		}

		public Builder setUserFrom(Integer userFrom) {
			this.userFrom = userFrom;
			return this;
		}

		public Builder setChannel(String channel) {
			this.channel = channel;
			return this;
		}

		public Builder setCodeA(int codeA) {
			this.codeA = codeA;
			return this;
		}

		public Builder setCodeB(int codeB) {
			this.codeB = codeB;
			return this;
		}

		public ClientInfo build() {
			return new ClientInfo(this);
		}
	}
}

/*
 * Holds the protobuf message classes AckMsg, ChatMsg, ChatRecMsg, NoticeMsg, NoticeMsgList,
 * SystemMsg and SystemMsgList, plus the shared descriptor state they read for reflection. Each
 * message class is immutable and pairs a shared all-zero DEFAULT_INSTANCE and a PARSER with a
 * nested mutable Builder. Parsing runs PARSER, then the Builder's tag-dispatching mergeFrom, then
 * buildPartial. Serialization writes only non-default fields, in ascending field number, and then
 * any unknown fields. Builders record which fields were assigned in bitField0_ and copy only those
 * into the built message. The outer class's static block builds the file descriptor and one
 * FieldAccessorTable per type; getDescriptor and internalGetFieldAccessorTable read these and find
 * them filled in, because touching those static fields first initializes MsgDto.
 */
package com.zalnelix.repository.singleChat;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract, so it is never instantiated; it only owns the static descriptor state and the nested
 * message classes. Reading any of its static fields runs the static block at the end of the class
 * first, so a nested getDescriptor() returns a populated descriptor.
 */
public abstract class MsgDto {
	/**
	 * Not final because it is assigned inside the static block, which then reads it back through
	 * getFileDescriptor() to look up each message type by index.
	 */
	private static Descriptors.FileDescriptor descriptor;

	/**
	 * Each descriptor is paired with a FieldAccessorTable below it; the table binds the
	 * descriptor's fields to the Java accessor methods of one message class and its Builder.
	 */
	private static final Descriptors.Descriptor internal_static_AckMsg_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_AckMsg_fieldAccessorTable;

	private static final Descriptors.Descriptor internal_static_ChatMsg_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_ChatMsg_fieldAccessorTable;

	private static final Descriptors.Descriptor internal_static_ChatMsgList_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_ChatMsgList_fieldAccessorTable;

	private static final Descriptors.Descriptor internal_static_ChatRecMsg_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_ChatRecMsg_fieldAccessorTable;

	private static final Descriptors.Descriptor internal_static_ChatMsgId_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_ChatMsgId_fieldAccessorTable;

	private static final Descriptors.Descriptor internal_static_NoticeMsg_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_NoticeMsg_fieldAccessorTable;

	private static final Descriptors.Descriptor internal_static_NoticeMsgList_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_NoticeMsgList_fieldAccessorTable;

	private static final Descriptors.Descriptor internal_static_SystemMsg_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_SystemMsg_fieldAccessorTable;

	private static final Descriptors.Descriptor internal_static_SystemMsgList_descriptor;

	private static final GeneratedMessage.FieldAccessorTable internal_static_SystemMsgList_fieldAccessorTable;

	/**
	 * Message with three int64 fields: toId (field 1), fromId (field 2) and time (field 3).
	 * Presence is implicit, as in proto3: a value of 0 counts as unset, is never written, and
	 * reads back as 0.
	 */
	public static final class AckMsg extends
			GeneratedMessage implements MessageOrBuilder {
		/**
		 * Shared all-zero instance; toBuilder and Builder.mergeFrom compare against it by identity
		 * to skip work, so it must stay the single default object.
		 */
		private static final AckMsg DEFAULT_INSTANCE;

		public static final int FROM_ID_FIELD_NUMBER = 2;

		private static final Parser<AckMsg> PARSER;

		public static final int TIME_FIELD_NUMBER = 3;

		public static final int TO_ID_FIELD_NUMBER = 1;

		private static final long serialVersionUID = 0L;

		/**
		 * All three default to 0; a message built from a Builder keeps these values unless
		 * buildPartial0 copies over a field whose presence bit is set.
		 */
		private long fromId_ = 0L;
		private long time_ = 0L;
		private long toId_ = 0L;

		/**
		 * Tri-state cache for isInitialized: -1 means not yet computed, 1 means true and 0 means
		 * false.
		 */
		private byte memoizedIsInitialized = -1;
		static {
			// Throws if the protobuf runtime on the classpath does not accept the stated version;
			// the exception aborts class initialization, so a mismatched runtime fails on first
			// use of AckMsg.
			RuntimeVersion.validateProtobufGencodeVersion(
					RuntimeVersion.RuntimeDomain.PUBLIC, 
					4, 28, 2, 
					"", 
					MsgDto.AckMsg.class.getName());
			DEFAULT_INSTANCE = new AckMsg();
			// Parses by feeding the input into a fresh Builder, so the parse rules live in
			// Builder.mergeFrom. Every failure is turned into an InvalidProtocolBufferException
			// that carries whatever was read before the error, as a partial message.
			PARSER = new AbstractParser<AckMsg>() {
				public AckMsg parsePartialFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry)
						throws InvalidProtocolBufferException {
					Builder builder = AckMsg.newBuilder();
					try {
						builder.mergeFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						// buildPartial here captures the fields read so far; a caller can retrieve
						// them from the exception through getUnfinishedMessage.
						throw e.setUnfinishedMessage(builder.buildPartial());
					} catch (UninitializedMessageException e) {
						throw e.asInvalidProtocolBufferException()
								.setUnfinishedMessage(builder.buildPartial());
					} catch (IOException e) {
						throw (new InvalidProtocolBufferException(e))
								.setUnfinishedMessage(builder.buildPartial());
					}
					// buildPartial skips the required-field check; with no required fields the
					// result matches what build would give.
					return builder.buildPartial();
				}
			};
		}

		public static AckMsg getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return MsgDto.internal_static_AckMsg_descriptor;
		}

		public static AckMsg.Builder newBuilder() {
			// Goes through the default instance's toBuilder, which returns an empty Builder
			// because `this` is DEFAULT_INSTANCE.
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static AckMsg parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			// AbstractParser.parseFrom calls parsePartialFrom and then checks initialization.
			// Malformed bytes raise InvalidProtocolBufferException. An empty array yields an
			// all-zero message that equals the default instance but is a different object.
			return (AckMsg) PARSER.parseFrom(data);
		}

		/**
		 * The superclass keeps the builder's unknown fields; the field values are filled in
		 * afterwards by Builder.buildPartial0.
		 */
		public AckMsg(GeneratedMessage.Builder<?> builder) {
			super(builder);
		}

		public AckMsg() {
		}

		public AckMsg getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Compares values, not presence: a field explicitly set to 0 and one never set are equal.
		 * A non-AckMsg argument goes to the descriptor-based comparison inherited from the
		 * superclass. Unknown fields must also match, so two messages with equal known fields can
		 * still differ.
		 */
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof AckMsg)) {
				return super.equals(obj);
			}
			AckMsg other = (AckMsg) obj;
			if (getToId() != other.getToId()) {
				return false;
			}
			if (getFromId() != other.getFromId()) {
				return false;
			}
			if (getTime() != other.getTime()) {
				return false;
			}
			if (!getUnknownFields().equals(other.getUnknownFields())) {
				return false;
			}
			return true;
		}

		public long getFromId() {
			return fromId_;
		}

		public long getTime() {
			return time_;
		}

		public Parser<AckMsg> getParserForType() {
			return PARSER;
		}

		/**
		 * Cached in memoizedSize, where -1 means not computed; safe because the message is
		 * immutable. Example: toId=5, fromId=300, time=0 gives a 1-byte tag plus a 1-byte varint
		 * for 5 (2 bytes), a 1-byte tag plus a 2-byte varint for 300 (3 bytes), and nothing for
		 * time: 5 in total. A negative int64 always takes a 10-byte varint, so 11 bytes with its
		 * tag.
		 */
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (toId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(1, toId_);
			}
			if (fromId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(2, fromId_);
			}
			if (time_ != 0L) {
				size += CodedOutputStream.computeInt64Size(3, time_);
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSize = size;
			return size;
		}

		public long getToId() {
			return toId_;
		}

		/**
		 * Cached in memoizedHashCode with 0 as the not-computed marker; a hash that really is 0 is
		 * recomputed on every call but stays correct. Each field mixes in its number times 37 and
		 * then its value times 53. Internal.hashLong folds the 64-bit value into an int by XORing
		 * its halves.
		 */
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 0;
			// Seeding with the descriptor's hash keeps different message types with identical
			// field values from hashing alike.
			hash = (779 + getDescriptor().hashCode());
			hash = (37 * hash) + 1;
			hash = (53 * hash) + Internal.hashLong(getToId());
			hash = (37 * hash) + 2;
			hash = (53 * hash) + Internal.hashLong(getFromId());
			hash = (37 * hash) + 3;
			hash = (53 * hash) + Internal.hashLong(getTime());
			hash = (29 * hash) + getUnknownFields().hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		/**
		 * ensureFieldAccessorsInitialized resolves the accessor methods reflectively the first
		 * time it is called and reuses them afterwards; only descriptor-based reflection goes
		 * through this table.
		 */
		public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return MsgDto.internal_static_AckMsg_fieldAccessorTable
					.ensureFieldAccessorsInitialized(MsgDto.AckMsg.class,
							AckMsg.Builder.class);
		}

		/**
		 * With no required fields, the first call stores 1 and returns true, and later calls take
		 * the cached branch.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Same as the static newBuilder: a fresh, empty Builder.
		 */
		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Creates a Builder attached to a parent builder, so its onChanged notifications reach
		 * that parent; nested-builder code uses this.
		 */
		public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
			return new Builder(parent);
		}

		/**
		 * For the default instance the empty Builder already matches, so the merge is skipped;
		 * otherwise mergeFrom copies each non-zero field and the unknown fields.
		 */
		public Builder toBuilder() {
			if (this == DEFAULT_INSTANCE) {
				return new Builder();
			}
			return (new Builder()).mergeFrom(this);
		}

		/**
		 * Must write exactly what getSerializedSize counted, in the same order, because output
		 * buffers are sized from that count. Unknown fields go last, after the known ones.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			if (toId_ != 0L) {
				output.writeInt64(1, toId_);
			}
			if (fromId_ != 0L) {
				output.writeInt64(2, fromId_);
			}
			if (time_ != 0L) {
				output.writeInt64(3, time_);
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Mutable counterpart of AckMsg. bitField0_ bit 0x1 marks toId, 0x2 fromId and 0x4 time as
		 * assigned, so buildPartial0 copies only those.
		 */
		public static final class Builder
				extends GeneratedMessage.Builder<Builder> implements
				MessageOrBuilder {
			private int bitField0_;
			private long fromId_;
			private long time_;
			private long toId_;

			public Builder() {
			}

			public Builder(AbstractMessage.BuilderParent parent) {
				super(parent);
			}

			/**
			 * isInitialized on the result always returns true here, so build behaves like
			 * buildPartial.
			 */
			public MsgDto.AckMsg build() {
				MsgDto.AckMsg result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * When no bit is set nothing is copied, and the result keeps the zero defaults from
			 * the message's field initializers. onBuilt tells an attached parent builder that this
			 * child was built.
			 */
			public MsgDto.AckMsg buildPartial() {
				MsgDto.AckMsg result = new MsgDto.AckMsg(this);
				if (bitField0_ != 0) {
					buildPartial0(result);
				}
				onBuilt();
				return result;
			}

			/**
			 * Clearing bitField0_ matters: otherwise a later buildPartial would copy stale bits
			 * even though the values were reset.
			 */
			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				toId_ = 0L;
				fromId_ = 0L;
				time_ = 0L;
				return this;
			}

			public MsgDto.AckMsg getDefaultInstanceForType() {
				return MsgDto.AckMsg.getDefaultInstance();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return MsgDto.internal_static_AckMsg_descriptor;
			}

			public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return MsgDto.internal_static_AckMsg_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								MsgDto.AckMsg.class,
								MsgDto.AckMsg.Builder.class);
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Merges the way proto3 does: only non-zero values in other overwrite this builder.
			 * Example: builder toId=7 merged with other toId=0, time=9 keeps toId=7 and sets
			 * time=9. A zero in other can never clear a field here. Unknown fields are appended.
			 */
			public Builder mergeFrom(MsgDto.AckMsg other) {
				if (other == MsgDto.AckMsg.getDefaultInstance()) {
					return this;
				}
				if (other.getToId() != 0L) {
					setToId(other.getToId());
				}
				if (other.getFromId() != 0L) {
					setFromId(other.getFromId());
				}
				if (other.getTime() != 0L) {
					setTime(other.getTime());
				}
				mergeUnknownFields(other.getUnknownFields());
				onChanged();
				return this;
			}

			/**
			 * Any other Message type goes to the superclass, which merges field by field through
			 * descriptors.
			 */
			public Builder mergeFrom(Message other) {
				if (other instanceof MsgDto.AckMsg) {
					return mergeFrom((MsgDto.AckMsg) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Reads fields until the input ends. A field that appears more than once keeps its
			 * last value. Unrecognized tags are kept as unknown fields, so they survive a parse
			 * and re-serialize round trip.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				// The registry is not used by these scalar fields, but null is still rejected up
				// front.
				if (extensionRegistry == null) {
					throw new NullPointerException();
				}
				try {
					boolean done = false;
					while (!done) {
						// readTag returns 0 at the end of the input or of the current length
						// limit, which ends the loop.
						int tag = input.readTag();
						switch (tag) {
						case 0: {
							done = true;
							break;
						}
						// A tag is (field number << 3) | wire type, so 8 = field 1 as a varint, 16
						// = field 2 and 24 = field 3. The same field number sent with another wire
						// type falls to default and is kept as unknown.
						case 8: {
							toId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000001;
							break;
						}
						case 16: {
							fromId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000002;
							break;
						}
						case 24: {
							time_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000004;
							break;
						}
						default: {
							// parseUnknownField stores the field in the unknown-field set and
							// returns false only on an end-group tag, which also stops the loop.
							if (!super.parseUnknownField(input,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					// If the protobuf exception only wraps a lower-level IOException, that
					// IOException is rethrown instead.
					throw e.unwrapIOException();
				} finally {
					// Runs even on failure, so an attached parent sees that this builder changed,
					// because fields read before the error stay assigned.
					onChanged();
				}
				return this;
			}

			/**
			 * Copies only the fields whose presence bits are set; buildPartial calls it only when
			 * at least one bit is set.
			 */
			public final void buildPartial0(MsgDto.AckMsg result) {
				int from_bitField0_ = bitField0_;
				if ((from_bitField0_ & 0x00000001) != 0) {
					result.toId_ = toId_;
				}
				if ((from_bitField0_ & 0x00000002) != 0) {
					result.fromId_ = fromId_;
				}
				if ((from_bitField0_ & 0x00000004) != 0) {
					result.time_ = time_;
				}
			}

			/**
			 * Accepts any long without checks. Setting 0 still sets the bit, but the built message
			 * then holds 0, which is neither written nor hashed differently from unset.
			 */
			public Builder setFromId(long value) {

				fromId_ = value;
				bitField0_ = bitField0_ | 0x00000002;
				onChanged();
				return this;
			}

			public Builder setTime(long value) {

				time_ = value;
				bitField0_ = bitField0_ | 0x00000004;
				onChanged();
				return this;
			}

			public Builder setToId(long value) {

				toId_ = value;
				bitField0_ = bitField0_ | 0x00000001;
				onChanged();
				return this;
			}
		}

	}

	/**
	 * Message with int64 toId (1), fromId (2) and time (3), int32 toRouter (4), fromRouter (5) and
	 * kind (6), and a UTF-8 string content (7). Zero numbers and the empty string count as unset
	 * and are not serialized.
	 */
	public static final class ChatMsg extends
			GeneratedMessage implements MessageOrBuilder {
		private static final ChatMsg DEFAULT_INSTANCE;

		public static final int CONTENT_FIELD_NUMBER = 7;

		public static final int FROM_ID_FIELD_NUMBER = 2;

		public static final int FROM_ROUTER_FIELD_NUMBER = 5;

		public static final int KIND_FIELD_NUMBER = 6;

		private static final Parser<ChatMsg> PARSER;

		public static final int TIME_FIELD_NUMBER = 3;

		public static final int TO_ID_FIELD_NUMBER = 1;

		public static final int TO_ROUTER_FIELD_NUMBER = 4;

		private static final long serialVersionUID = 0L;

		private int kind_ = 0;
		private int fromRouter_ = 0;
		private int toRouter_ = 0;
		private long fromId_ = 0L;
		private long time_ = 0L;
		private long toId_ = 0L;

		/**
		 * Holds either a String or a ByteString; volatile so that the String cached by getContent
		 * is published safely to other threads reading the same message.
		 */
		private volatile Object content_ = "";
		private byte memoizedIsInitialized = -1;
		static {
			RuntimeVersion.validateProtobufGencodeVersion(
					RuntimeVersion.RuntimeDomain.PUBLIC, 
					4, 28, 2, 
					"", 
					MsgDto.ChatMsg.class.getName());
			// Uses the no-argument constructor, so the default instance's content is the empty
			// String.
			DEFAULT_INSTANCE = new ChatMsg();
			PARSER = new AbstractParser<ChatMsg>() {
				public ChatMsg parsePartialFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry)
						throws InvalidProtocolBufferException {
					Builder builder = ChatMsg.newBuilder();
					try {
						builder.mergeFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(builder.buildPartial());
					} catch (UninitializedMessageException e) {
						throw e.asInvalidProtocolBufferException()
								.setUnfinishedMessage(builder.buildPartial());
					} catch (IOException e) {
						throw (new InvalidProtocolBufferException(e))
								.setUnfinishedMessage(builder.buildPartial());
					}
					return builder.buildPartial();
				}
			};
		}

		public static ChatMsg getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return MsgDto.internal_static_ChatMsg_descriptor;
		}

		public static ChatMsg.Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static ChatMsg parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			// Invalid UTF-8 in content fails this parse, because the Builder reads field 7 with
			// readStringRequireUtf8.
			return (ChatMsg) PARSER.parseFrom(data);
		}

		public ChatMsg(GeneratedMessage.Builder<?> builder) {
			super(builder);
		}

		public ChatMsg() {
			content_ = "";
		}

		public ChatMsg getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Content is compared as decoded text through getContent, so a String and a ByteString
		 * holding the same UTF-8 bytes compare equal.
		 */
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof ChatMsg)) {
				return super.equals(obj);
			}
			ChatMsg other = (ChatMsg) obj;
			if (getToId() != other.getToId()) {
				return false;
			}
			if (getFromId() != other.getFromId()) {
				return false;
			}
			if (getTime() != other.getTime()) {
				return false;
			}
			if (getToRouter() != other.getToRouter()) {
				return false;
			}
			if (getFromRouter() != other.getFromRouter()) {
				return false;
			}
			if (getKind() != other.getKind()) {
				return false;
			}
			if (!getContent().equals(other.getContent())) {
				return false;
			}
			if (!getUnknownFields().equals(other.getUnknownFields())) {
				return false;
			}
			return true;
		}

		/**
		 * Decodes a ByteString as UTF-8 once and stores the String back into content_, so later
		 * calls skip the decode. The parse path already stores a String, so this branch runs only
		 * when content_ holds bytes.
		 */
		public String getContent() {
			Object ref = content_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				content_ = s;
				return s;
			}
		}

		public long getFromId() {
			return fromId_;
		}

		public int getFromRouter() {
			return fromRouter_;
		}

		public int getKind() {
			return kind_;
		}

		public Parser<ChatMsg> getParserForType() {
			return PARSER;
		}

		/**
		 * int32 values are encoded as sign-extended varints, so a negative toRouter, fromRouter or
		 * kind costs 10 bytes plus its tag. computeStringSize counts tag, length varint and UTF-8
		 * bytes: content "hi" at field 7 costs 1 + 1 + 2 = 4 bytes.
		 */
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (toId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(1, toId_);
			}
			if (fromId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(2, fromId_);
			}
			if (time_ != 0L) {
				size += CodedOutputStream.computeInt64Size(3, time_);
			}
			if (toRouter_ != 0) {
				size += CodedOutputStream.computeInt32Size(4, toRouter_);
			}
			if (fromRouter_ != 0) {
				size += CodedOutputStream.computeInt32Size(5, fromRouter_);
			}
			if (kind_ != 0) {
				size += CodedOutputStream.computeInt32Size(6, kind_);
			}
			// isStringEmpty works on either String or ByteString, so the size is counted without
			// forcing a decode.
			if (!GeneratedMessage.isStringEmpty(content_)) {
				size += GeneratedMessage.computeStringSize(7, content_);
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSize = size;
			return size;
		}

		public long getTime() {
			return time_;
		}

		public long getToId() {
			return toId_;
		}

		public int getToRouter() {
			return toRouter_;
		}

		/**
		 * Hashing content through getContent may decode and cache it; equal texts hash alike
		 * whatever their stored form.
		 */
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 0;
			hash = (779 + getDescriptor().hashCode());
			hash = (37 * hash) + 1;
			hash = (53 * hash) + Internal.hashLong(getToId());
			hash = (37 * hash) + 2;
			hash = (53 * hash) + Internal.hashLong(getFromId());
			hash = (37 * hash) + 3;
			hash = (53 * hash) + Internal.hashLong(getTime());
			hash = (37 * hash) + 4;
			hash = (53 * hash) + getToRouter();
			hash = (37 * hash) + 5;
			hash = (53 * hash) + getFromRouter();
			hash = (37 * hash) + 6;
			hash = (53 * hash) + getKind();
			hash = (37 * hash) + 7;
			hash = (53 * hash) + getContent().hashCode();
			hash = (29 * hash) + getUnknownFields().hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return MsgDto.internal_static_ChatMsg_fieldAccessorTable
					.ensureFieldAccessorsInitialized(MsgDto.ChatMsg.class,
							ChatMsg.Builder.class);
		}

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public ChatMsg.Builder newBuilderForType() {
			return newBuilder();
		}

		public ChatMsg.Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
			return new Builder(parent);
		}

		public ChatMsg.Builder toBuilder() {
			if (this == DEFAULT_INSTANCE) {
				return new Builder();
			}
			return (new Builder()).mergeFrom(this);
		}

		/**
		 * writeString accepts either stored form of content_, matching what computeStringSize
		 * counted.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			if (toId_ != 0L) {
				output.writeInt64(1, toId_);
			}
			if (fromId_ != 0L) {
				output.writeInt64(2, fromId_);
			}
			if (time_ != 0L) {
				output.writeInt64(3, time_);
			}
			if (toRouter_ != 0) {
				output.writeInt32(4, toRouter_);
			}
			if (fromRouter_ != 0) {
				output.writeInt32(5, fromRouter_);
			}
			if (kind_ != 0) {
				output.writeInt32(6, kind_);
			}
			if (!GeneratedMessage.isStringEmpty(content_)) {
				GeneratedMessage.writeString(output, 7, content_);
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Builder for ChatMsg. Presence bits in bitField0_: 0x01 toId, 0x02 fromId, 0x04 time,
		 * 0x08 toRouter, 0x10 fromRouter, 0x20 kind, 0x40 content.
		 */
		public static final class Builder
				extends GeneratedMessage.Builder<Builder> implements
				MessageOrBuilder {
			private int bitField0_;
			private int fromRouter_;
			private int kind_;
			private int toRouter_;
			private long fromId_;
			private long time_;
			private long toId_;
			private Object content_ = "";

			public Builder() {
			}

			public Builder(AbstractMessage.BuilderParent parent) {
				super(parent);
			}

			public ChatMsg build() {
				ChatMsg result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Without any presence bit set, the result keeps the constructor defaults, including
			 * the empty content.
			 */
			public ChatMsg buildPartial() {
				ChatMsg result = new ChatMsg(this);
				if (bitField0_ != 0) {
					buildPartial0(result);
				}
				onBuilt();
				return result;
			}

			/**
			 * Resets content to the empty String as well as every number, and clears all presence
			 * bits so nothing stale is copied.
			 */
			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				toId_ = 0L;
				fromId_ = 0L;
				time_ = 0L;
				toRouter_ = 0;
				fromRouter_ = 0;
				kind_ = 0;
				content_ = "";
				return this;
			}

			public MsgDto.ChatMsg getDefaultInstanceForType() {
				return MsgDto.ChatMsg.getDefaultInstance();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return MsgDto.internal_static_ChatMsg_descriptor;
			}

			public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return MsgDto.internal_static_ChatMsg_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								MsgDto.ChatMsg.class,
								MsgDto.ChatMsg.Builder.class);
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof MsgDto.ChatMsg) {
					return mergeFrom((MsgDto.ChatMsg) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Uses the same loop as AckMsg's parser, extended to seven fields. Int32 fields use
			 * wire tags 32, 40 and 48, and the string field uses a length-delimited tag.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				if (extensionRegistry == null) {
					throw new NullPointerException();
				}
				try {
					boolean done = false;
					while (!done) {
						int tag = input.readTag();
						switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 8: {
							toId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000001;
							break;
						}
						case 16: {
							fromId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000002;
							break;
						}
						case 24: {
							time_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000004;
							break;
						}
						case 32: {
							toRouter_ = input.readInt32();
							bitField0_ = bitField0_ | 0x00000008;
							break;
						}
						case 40: {
							fromRouter_ = input.readInt32();
							bitField0_ = bitField0_ | 0x00000010;
							break;
						}
						case 48: {
							kind_ = input.readInt32();
							bitField0_ = bitField0_ | 0x00000020;
							break;
						}
						// 58 is (7 << 3) | 2: field 7 with the length-delimited wire type.
						// readStringRequireUtf8 throws InvalidProtocolBufferException on invalid
						// UTF-8 rather than storing replacement characters.
						case 58: {
							content_ = input.readStringRequireUtf8();
							bitField0_ = bitField0_ | 0x00000040;
							break;
						}
						default: {
							if (!super.parseUnknownField(input,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					throw e.unwrapIOException();
				} finally {
					onChanged();
				}
				return this;
			}

			/**
			 * Content is copied by reference in whatever form the builder holds; both forms are
			 * immutable, so sharing them is fine.
			 */
			public final void buildPartial0(MsgDto.ChatMsg result) {
				int from_bitField0_ = bitField0_;
				if ((from_bitField0_ & 0x00000001) != 0) {
					result.toId_ = toId_;
				}
				if ((from_bitField0_ & 0x00000002) != 0) {
					result.fromId_ = fromId_;
				}
				if ((from_bitField0_ & 0x00000004) != 0) {
					result.time_ = time_;
				}
				if ((from_bitField0_ & 0x00000008) != 0) {
					result.toRouter_ = toRouter_;
				}
				if ((from_bitField0_ & 0x00000010) != 0) {
					result.fromRouter_ = fromRouter_;
				}
				if ((from_bitField0_ & 0x00000020) != 0) {
					result.kind_ = kind_;
				}
				if ((from_bitField0_ & 0x00000040) != 0) {
					result.content_ = content_;
				}
			}

			/**
			 * Non-zero numbers overwrite; content is taken from other's raw content_ only when its
			 * text is non-empty, so no re-encoding happens and an empty content in other never
			 * clears this one. The content branch sets bit 0x40 directly because it copies the
			 * field itself instead of going through a setter.
			 */
			public Builder mergeFrom(MsgDto.ChatMsg other) {
				if (other == MsgDto.ChatMsg.getDefaultInstance()) {
					return this;
				}
				if (other.getToId() != 0L) {
					setToId(other.getToId());
				}
				if (other.getFromId() != 0L) {
					setFromId(other.getFromId());
				}
				if (other.getTime() != 0L) {
					setTime(other.getTime());
				}
				if (other.getToRouter() != 0) {
					setToRouter(other.getToRouter());
				}
				if (other.getFromRouter() != 0) {
					setFromRouter(other.getFromRouter());
				}
				if (other.getKind() != 0) {
					setKind(other.getKind());
				}
				if (!other.getContent().isEmpty()) {
					content_ = other.content_;
					bitField0_ = bitField0_ | 0x00000040;
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				onChanged();
				return this;
			}

			/**
			 * Like the other setters: no validation, the presence bit is set even for 0, and an
			 * attached parent is notified.
			 */
			public Builder setFromId(long value) {

				fromId_ = value;
				bitField0_ = bitField0_ | 0x00000002;
				onChanged();
				return this;
			}

			public Builder setFromRouter(int value) {

				fromRouter_ = value;
				bitField0_ = bitField0_ | 0x00000010;
				onChanged();
				return this;
			}

			public Builder setKind(int value) {

				kind_ = value;
				bitField0_ = bitField0_ | 0x00000020;
				onChanged();
				return this;
			}

			public Builder setTime(long value) {

				time_ = value;
				bitField0_ = bitField0_ | 0x00000004;
				onChanged();
				return this;
			}

			public Builder setToId(long value) {

				toId_ = value;
				bitField0_ = bitField0_ | 0x00000001;
				onChanged();
				return this;
			}

			public Builder setToRouter(int value) {

				toRouter_ = value;
				bitField0_ = bitField0_ | 0x00000008;
				onChanged();
				return this;
			}
		}

	}

	/**
	 * Message with int64 toId (1), fromId (2) and time (3) and int32 toRouter (4), fromRouter (5)
	 * and receive (6). It has the same field numbers as ChatMsg for its first five fields, so
	 * bytes for one type parse as the other with the mismatched sixth and seventh fields landing
	 * where their numbers point.
	 */
	public static final class ChatRecMsg extends
			GeneratedMessage implements MessageOrBuilder {
		private static final ChatRecMsg DEFAULT_INSTANCE;

		public static final int FROM_ID_FIELD_NUMBER = 2;

		public static final int FROM_ROUTER_FIELD_NUMBER = 5;

		private static final Parser<ChatRecMsg> PARSER;

		public static final int RECEIVE_FIELD_NUMBER = 6;

		public static final int TIME_FIELD_NUMBER = 3;

		public static final int TO_ID_FIELD_NUMBER = 1;

		public static final int TO_ROUTER_FIELD_NUMBER = 4;

		private static final long serialVersionUID = 0L;

		private int toRouter_ = 0;
		private int fromRouter_ = 0;
		/**
		 * receive is an int32 field, so a negative value serializes as a 10-byte varint.
		 */
		private int receive_ = 0;
		private long fromId_ = 0L;
		private long time_ = 0L;
		private long toId_ = 0L;

		private byte memoizedIsInitialized = -1;
		static {
			RuntimeVersion.validateProtobufGencodeVersion(
					RuntimeVersion.RuntimeDomain.PUBLIC, 
					4, 28, 2, 
					"", 
					MsgDto.ChatRecMsg.class.getName());
			DEFAULT_INSTANCE = new ChatRecMsg();
			// Parser identical in shape to the others, driving ChatRecMsg.Builder.mergeFrom.
			PARSER = new AbstractParser<ChatRecMsg>() {
				public ChatRecMsg parsePartialFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry)
						throws InvalidProtocolBufferException {
					Builder builder = ChatRecMsg.newBuilder();
					try {
						builder.mergeFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(builder.buildPartial());
					} catch (UninitializedMessageException e) {
						throw e.asInvalidProtocolBufferException()
								.setUnfinishedMessage(builder.buildPartial());
					} catch (IOException e) {
						throw (new InvalidProtocolBufferException(e))
								.setUnfinishedMessage(builder.buildPartial());
					}
					return builder.buildPartial();
				}
			};
		}

		public static ChatRecMsg getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return MsgDto.internal_static_ChatRecMsg_descriptor;
		}

		public static ChatRecMsg.Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static ChatRecMsg parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return (ChatRecMsg) PARSER.parseFrom(data);
		}

		public ChatRecMsg(GeneratedMessage.Builder<?> builder) {
			super(builder);
		}

		public ChatRecMsg() {
		}

		public ChatRecMsg getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Compares the six field values and the unknown fields; presence is not compared, so an
		 * explicit 0 equals an unset field.
		 */
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof ChatRecMsg)) {
				return super.equals(obj);
			}
			ChatRecMsg other = (ChatRecMsg) obj;
			if (getToId() != other.getToId()) {
				return false;
			}
			if (getFromId() != other.getFromId()) {
				return false;
			}
			if (getTime() != other.getTime()) {
				return false;
			}
			if (getToRouter() != other.getToRouter()) {
				return false;
			}
			if (getFromRouter() != other.getFromRouter()) {
				return false;
			}
			if (getReceive() != other.getReceive()) {
				return false;
			}
			if (!getUnknownFields().equals(other.getUnknownFields())) {
				return false;
			}
			return true;
		}

		public long getFromId() {
			return fromId_;
		}

		public int getFromRouter() {
			return fromRouter_;
		}

		public int getReceive() {
			return receive_;
		}

		public Parser<ChatRecMsg> getParserForType() {
			return PARSER;
		}

		/**
		 * Example: toRouter=1, receive=1 and everything else 0 gives 2 + 2 = 4 bytes, since each
		 * small int32 needs a 1-byte tag and a 1-byte varint.
		 */
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (toId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(1, toId_);
			}
			if (fromId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(2, fromId_);
			}
			if (time_ != 0L) {
				size += CodedOutputStream.computeInt64Size(3, time_);
			}
			if (toRouter_ != 0) {
				size += CodedOutputStream.computeInt32Size(4, toRouter_);
			}
			if (fromRouter_ != 0) {
				size += CodedOutputStream.computeInt32Size(5, fromRouter_);
			}
			if (receive_ != 0) {
				size += CodedOutputStream.computeInt32Size(6, receive_);
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSize = size;
			return size;
		}

		public long getTime() {
			return time_;
		}

		public long getToId() {
			return toId_;
		}

		public int getToRouter() {
			return toRouter_;
		}

		/**
		 * Field numbers 4 to 6 hold int32 values, which are mixed in directly rather than through
		 * hashLong.
		 */
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 0;
			hash = (779 + getDescriptor().hashCode());
			hash = (37 * hash) + 1;
			hash = (53 * hash) + Internal.hashLong(getToId());
			hash = (37 * hash) + 2;
			hash = (53 * hash) + Internal.hashLong(getFromId());
			hash = (37 * hash) + 3;
			hash = (53 * hash) + Internal.hashLong(getTime());
			hash = (37 * hash) + 4;
			hash = (53 * hash) + getToRouter();
			hash = (37 * hash) + 5;
			hash = (53 * hash) + getFromRouter();
			hash = (37 * hash) + 6;
			hash = (53 * hash) + getReceive();
			hash = (29 * hash) + getUnknownFields().hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return MsgDto.internal_static_ChatRecMsg_fieldAccessorTable
					.ensureFieldAccessorsInitialized(MsgDto.ChatRecMsg.class,
							ChatRecMsg.Builder.class);
		}

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
			return new Builder(parent);
		}

		public Builder toBuilder() {
			if (this == DEFAULT_INSTANCE) {
				return new Builder();
			}
			return (new Builder()).mergeFrom(this);
		}

		/**
		 * Writes in field-number order, skipping zeros, matching getSerializedSize.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			if (toId_ != 0L) {
				output.writeInt64(1, toId_);
			}
			if (fromId_ != 0L) {
				output.writeInt64(2, fromId_);
			}
			if (time_ != 0L) {
				output.writeInt64(3, time_);
			}
			if (toRouter_ != 0) {
				output.writeInt32(4, toRouter_);
			}
			if (fromRouter_ != 0) {
				output.writeInt32(5, fromRouter_);
			}
			if (receive_ != 0) {
				output.writeInt32(6, receive_);
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Builder for ChatRecMsg. Presence bits: 0x01 toId, 0x02 fromId, 0x04 time, 0x08 toRouter,
		 * 0x10 fromRouter, 0x20 receive.
		 */
		public static final class Builder
				extends GeneratedMessage.Builder<Builder> implements
				MessageOrBuilder {
			private int bitField0_;
			private int fromRouter_;
			private int receive_;
			private int toRouter_;
			private long fromId_;
			private long time_;
			private long toId_;

			public Builder() {
			}

			public Builder(AbstractMessage.BuilderParent parent) {
				super(parent);
			}

			public MsgDto.ChatRecMsg build() {
				MsgDto.ChatRecMsg result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public MsgDto.ChatRecMsg buildPartial() {
				MsgDto.ChatRecMsg result = new MsgDto.ChatRecMsg(this);
				if (bitField0_ != 0) {
					buildPartial0(result);
				}
				onBuilt();
				return result;
			}

			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				toId_ = 0L;
				fromId_ = 0L;
				time_ = 0L;
				toRouter_ = 0;
				fromRouter_ = 0;
				receive_ = 0;
				return this;
			}

			public MsgDto.ChatRecMsg getDefaultInstanceForType() {
				return MsgDto.ChatRecMsg.getDefaultInstance();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return MsgDto.internal_static_ChatRecMsg_descriptor;
			}

			public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return MsgDto.internal_static_ChatRecMsg_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								MsgDto.ChatRecMsg.class,
								MsgDto.ChatRecMsg.Builder.class);
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * A zero receive in other leaves this builder's receive unchanged. For example,
			 * merging receive=0 into a builder holding receive=2 keeps 2.
			 */
			public Builder mergeFrom(MsgDto.ChatRecMsg other) {
				if (other == MsgDto.ChatRecMsg.getDefaultInstance()) {
					return this;
				}
				if (other.getToId() != 0L) {
					setToId(other.getToId());
				}
				if (other.getFromId() != 0L) {
					setFromId(other.getFromId());
				}
				if (other.getTime() != 0L) {
					setTime(other.getTime());
				}
				if (other.getToRouter() != 0) {
					setToRouter(other.getToRouter());
				}
				if (other.getFromRouter() != 0) {
					setFromRouter(other.getFromRouter());
				}
				if (other.getReceive() != 0) {
					setReceive(other.getReceive());
				}
				mergeUnknownFields(other.getUnknownFields());
				onChanged();
				return this;
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof MsgDto.ChatRecMsg) {
					return mergeFrom((MsgDto.ChatRecMsg) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Parses fields 1 to 6 by wire tag; 48 is (6 << 3) | 0, the varint tag for receive.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				if (extensionRegistry == null) {
					throw new NullPointerException();
				}
				try {
					boolean done = false;
					while (!done) {
						int tag = input.readTag();
						switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 8: {
							toId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000001;
							break;
						}
						case 16: {
							fromId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000002;
							break;
						}
						case 24: {
							time_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000004;
							break;
						}
						case 32: {
							toRouter_ = input.readInt32();
							bitField0_ = bitField0_ | 0x00000008;
							break;
						}
						case 40: {
							fromRouter_ = input.readInt32();
							bitField0_ = bitField0_ | 0x00000010;
							break;
						}
						case 48: {
							receive_ = input.readInt32();
							bitField0_ = bitField0_ | 0x00000020;
							break;
						}
						default: {
							if (!super.parseUnknownField(input,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					throw e.unwrapIOException();
				} finally {
					onChanged();
				}
				return this;
			}

			/**
			 * Copies the flagged fields into the new message.
			 */
			public final void buildPartial0(MsgDto.ChatRecMsg result) {
				int from_bitField0_ = bitField0_;
				if ((from_bitField0_ & 0x00000001) != 0) {
					result.toId_ = toId_;
				}
				if ((from_bitField0_ & 0x00000002) != 0) {
					result.fromId_ = fromId_;
				}
				if ((from_bitField0_ & 0x00000004) != 0) {
					result.time_ = time_;
				}
				if ((from_bitField0_ & 0x00000008) != 0) {
					result.toRouter_ = toRouter_;
				}
				if ((from_bitField0_ & 0x00000010) != 0) {
					result.fromRouter_ = fromRouter_;
				}
				if ((from_bitField0_ & 0x00000020) != 0) {
					result.receive_ = receive_;
				}
			}

			public Builder setFromId(long value) {

				fromId_ = value;
				bitField0_ = bitField0_ | 0x00000002;
				onChanged();
				return this;
			}

			public Builder setFromRouter(int value) {

				fromRouter_ = value;
				bitField0_ = bitField0_ | 0x00000010;
				onChanged();
				return this;
			}

			public Builder setReceive(int value) {

				receive_ = value;
				bitField0_ = bitField0_ | 0x00000020;
				onChanged();
				return this;
			}

			public Builder setTime(long value) {

				time_ = value;
				bitField0_ = bitField0_ | 0x00000004;
				onChanged();
				return this;
			}

			public Builder setToId(long value) {

				toId_ = value;
				bitField0_ = bitField0_ | 0x00000001;
				onChanged();
				return this;
			}

			public Builder setToRouter(int value) {

				toRouter_ = value;
				bitField0_ = bitField0_ | 0x00000008;
				onChanged();
				return this;
			}
		}

	}

	/**
	 * Message with int64 toId (1), fromId (2), time (3), sourceId (4) and targetId (5) and int32
	 * kind (6). Unlike ChatMsg, fields 4 and 5 are int64 here.
	 */
	public static final class NoticeMsg extends
			GeneratedMessage implements MessageOrBuilder {
		private static final NoticeMsg DEFAULT_INSTANCE;

		public static final int FROM_ID_FIELD_NUMBER = 2;

		public static final int KIND_FIELD_NUMBER = 6;

		private static final Parser<NoticeMsg> PARSER;

		public static final int SOURCE_ID_FIELD_NUMBER = 4;

		public static final int TARGET_ID_FIELD_NUMBER = 5;

		public static final int TIME_FIELD_NUMBER = 3;

		public static final int TO_ID_FIELD_NUMBER = 1;

		private static final long serialVersionUID = 0L;

		/**
		 * Exposes the parser so NoticeMsgList can parse each embedded element with it.
		 */
		public static Parser<NoticeMsg> parser() {
			return PARSER;
		}

		private int kind_ = 0;
		private long fromId_ = 0L;
		private long sourceId_ = 0L;
		private long targetId_ = 0L;
		private long time_ = 0L;
		private long toId_ = 0L;

		private byte memoizedIsInitialized = -1;
		static {
			RuntimeVersion.validateProtobufGencodeVersion(
					RuntimeVersion.RuntimeDomain.PUBLIC, 
					4, 28, 2, 
					"", 
					MsgDto.NoticeMsg.class.getName());
			DEFAULT_INSTANCE = new NoticeMsg();
			// Parser for NoticeMsg, also used for the embedded elements of NoticeMsgList.
			PARSER = new AbstractParser<NoticeMsg>() {
				public NoticeMsg parsePartialFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry)
						throws InvalidProtocolBufferException {
					Builder builder = NoticeMsg.newBuilder();
					try {
						builder.mergeFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(builder.buildPartial());
					} catch (UninitializedMessageException e) {
						throw e.asInvalidProtocolBufferException()
								.setUnfinishedMessage(builder.buildPartial());
					} catch (IOException e) {
						throw (new InvalidProtocolBufferException(e))
								.setUnfinishedMessage(builder.buildPartial());
					}
					return builder.buildPartial();
				}
			};
		}

		public static NoticeMsg getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return MsgDto.internal_static_NoticeMsg_descriptor;
		}

		public static NoticeMsg.Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static NoticeMsg parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return (NoticeMsg) PARSER.parseFrom(data);
		}

		public NoticeMsg(GeneratedMessage.Builder<?> builder) {
			super(builder);
		}

		public NoticeMsg() {
		}

		public NoticeMsg getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Compares all six values plus unknown fields.
		 */
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof NoticeMsg)) {
				return super.equals(obj);
			}
			NoticeMsg other = (NoticeMsg) obj;
			if (getToId() != other.getToId()) {
				return false;
			}
			if (getFromId() != other.getFromId()) {
				return false;
			}
			if (getTime() != other.getTime()) {
				return false;
			}
			if (getSourceId() != other.getSourceId()) {
				return false;
			}
			if (getTargetId() != other.getTargetId()) {
				return false;
			}
			if (getKind() != other.getKind()) {
				return false;
			}
			if (!getUnknownFields().equals(other.getUnknownFields())) {
				return false;
			}
			return true;
		}

		public long getFromId() {
			return fromId_;
		}

		public int getKind() {
			return kind_;
		}

		public Parser<NoticeMsg> getParserForType() {
			return PARSER;
		}

		/**
		 * sourceId and targetId use the int64 size rules: up to 10 bytes for large or negative
		 * values, plus a 1-byte tag.
		 */
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (toId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(1, toId_);
			}
			if (fromId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(2, fromId_);
			}
			if (time_ != 0L) {
				size += CodedOutputStream.computeInt64Size(3, time_);
			}
			if (sourceId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(4, sourceId_);
			}
			if (targetId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(5, targetId_);
			}
			if (kind_ != 0) {
				size += CodedOutputStream.computeInt32Size(6, kind_);
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSize = size;
			return size;
		}

		public long getSourceId() {
			return sourceId_;
		}

		public long getTargetId() {
			return targetId_;
		}

		public long getTime() {
			return time_;
		}

		public long getToId() {
			return toId_;
		}

		/**
		 * Five int64 fields go through hashLong; kind, an int32, is mixed in directly.
		 */
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 0;
			hash = (779 + getDescriptor().hashCode());
			hash = (37 * hash) + 1;
			hash = (53 * hash) + Internal.hashLong(getToId());
			hash = (37 * hash) + 2;
			hash = (53 * hash) + Internal.hashLong(getFromId());
			hash = (37 * hash) + 3;
			hash = (53 * hash) + Internal.hashLong(getTime());
			hash = (37 * hash) + 4;
			hash = (53 * hash) + Internal.hashLong(getSourceId());
			hash = (37 * hash) + 5;
			hash = (53 * hash) + Internal.hashLong(getTargetId());
			hash = (37 * hash) + 6;
			hash = (53 * hash) + getKind();
			hash = (29 * hash) + getUnknownFields().hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return MsgDto.internal_static_NoticeMsg_fieldAccessorTable
					.ensureFieldAccessorsInitialized(MsgDto.NoticeMsg.class,
							NoticeMsg.Builder.class);
		}

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
			return new Builder(parent);
		}

		public Builder toBuilder() {
			if (this == DEFAULT_INSTANCE) {
				return new Builder();
			}
			return (new Builder()).mergeFrom(this);
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			if (toId_ != 0L) {
				output.writeInt64(1, toId_);
			}
			if (fromId_ != 0L) {
				output.writeInt64(2, fromId_);
			}
			if (time_ != 0L) {
				output.writeInt64(3, time_);
			}
			if (sourceId_ != 0L) {
				output.writeInt64(4, sourceId_);
			}
			if (targetId_ != 0L) {
				output.writeInt64(5, targetId_);
			}
			if (kind_ != 0) {
				output.writeInt32(6, kind_);
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Builder for NoticeMsg. Presence bits: 0x01 toId, 0x02 fromId, 0x04 time, 0x08 sourceId,
		 * 0x10 targetId, 0x20 kind.
		 */
		public static final class Builder
				extends GeneratedMessage.Builder<Builder> implements
				MessageOrBuilder {
			private int bitField0_;
			private int kind_;
			private long fromId_;
			private long sourceId_;
			private long targetId_;
			private long time_;
			private long toId_;

			public Builder() {
			}

			public Builder(AbstractMessage.BuilderParent parent) {
				super(parent);
			}

			public MsgDto.NoticeMsg build() {
				MsgDto.NoticeMsg result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public MsgDto.NoticeMsg buildPartial() {
				MsgDto.NoticeMsg result = new MsgDto.NoticeMsg(this);
				if (bitField0_ != 0) {
					buildPartial0(result);
				}
				onBuilt();
				return result;
			}

			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				toId_ = 0L;
				fromId_ = 0L;
				time_ = 0L;
				sourceId_ = 0L;
				targetId_ = 0L;
				kind_ = 0;
				return this;
			}

			public MsgDto.NoticeMsg getDefaultInstanceForType() {
				return MsgDto.NoticeMsg.getDefaultInstance();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return MsgDto.internal_static_NoticeMsg_descriptor;
			}

			public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return MsgDto.internal_static_NoticeMsg_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								MsgDto.NoticeMsg.class,
								MsgDto.NoticeMsg.Builder.class);
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Merges the same way as the other scalar messages: only non-zero values in other are
			 * copied.
			 */
			public Builder mergeFrom(MsgDto.NoticeMsg other) {
				if (other == MsgDto.NoticeMsg.getDefaultInstance()) {
					return this;
				}
				if (other.getToId() != 0L) {
					setToId(other.getToId());
				}
				if (other.getFromId() != 0L) {
					setFromId(other.getFromId());
				}
				if (other.getTime() != 0L) {
					setTime(other.getTime());
				}
				if (other.getSourceId() != 0L) {
					setSourceId(other.getSourceId());
				}
				if (other.getTargetId() != 0L) {
					setTargetId(other.getTargetId());
				}
				if (other.getKind() != 0) {
					setKind(other.getKind());
				}
				mergeUnknownFields(other.getUnknownFields());
				onChanged();
				return this;
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof MsgDto.NoticeMsg) {
					return mergeFrom((MsgDto.NoticeMsg) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Tags 32 and 40 are read as int64 here, whereas ChatMsg reads the same tags as int32.
			 * A value too large for an int32 therefore parses fully only as a NoticeMsg.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				if (extensionRegistry == null) {
					throw new NullPointerException();
				}
				try {
					boolean done = false;
					while (!done) {
						int tag = input.readTag();
						switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 8: {
							toId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000001;
							break;
						}
						case 16: {
							fromId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000002;
							break;
						}
						case 24: {
							time_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000004;
							break;
						}
						case 32: {
							sourceId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000008;
							break;
						}
						case 40: {
							targetId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000010;
							break;
						}
						case 48: {
							kind_ = input.readInt32();
							bitField0_ = bitField0_ | 0x00000020;
							break;
						}
						default: {
							if (!super.parseUnknownField(input,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					throw e.unwrapIOException();
				} finally {
					onChanged();
				}
				return this;
			}

			/**
			 * Copies the flagged fields into the new message.
			 */
			public final void buildPartial0(MsgDto.NoticeMsg result) {
				int from_bitField0_ = bitField0_;
				if ((from_bitField0_ & 0x00000001) != 0) {
					result.toId_ = toId_;
				}
				if ((from_bitField0_ & 0x00000002) != 0) {
					result.fromId_ = fromId_;
				}
				if ((from_bitField0_ & 0x00000004) != 0) {
					result.time_ = time_;
				}
				if ((from_bitField0_ & 0x00000008) != 0) {
					result.sourceId_ = sourceId_;
				}
				if ((from_bitField0_ & 0x00000010) != 0) {
					result.targetId_ = targetId_;
				}
				if ((from_bitField0_ & 0x00000020) != 0) {
					result.kind_ = kind_;
				}
			}

			public Builder setFromId(long value) {

				fromId_ = value;
				bitField0_ = bitField0_ | 0x00000002;
				onChanged();
				return this;
			}

			public Builder setKind(int value) {

				kind_ = value;
				bitField0_ = bitField0_ | 0x00000020;
				onChanged();
				return this;
			}

			public Builder setSourceId(long value) {

				sourceId_ = value;
				bitField0_ = bitField0_ | 0x00000008;
				onChanged();
				return this;
			}

			public Builder setTargetId(long value) {

				targetId_ = value;
				bitField0_ = bitField0_ | 0x00000010;
				onChanged();
				return this;
			}

			public Builder setTime(long value) {

				time_ = value;
				bitField0_ = bitField0_ | 0x00000004;
				onChanged();
				return this;
			}

			public Builder setToId(long value) {

				toId_ = value;
				bitField0_ = bitField0_ | 0x00000001;
				onChanged();
				return this;
			}
		}

	}

	/**
	 * Message with a bool hasValue (field 1) and a repeated NoticeMsg msgList (field 2). hasValue
	 * is stored and serialized on its own; nothing in this class ties it to whether msgList is
	 * empty.
	 */
	public static final class NoticeMsgList extends
			GeneratedMessage implements MessageOrBuilder {
		private static final NoticeMsgList DEFAULT_INSTANCE;

		public static final int HASVALUE_FIELD_NUMBER = 1;

		public static final int MSG_LIST_FIELD_NUMBER = 2;

		private static final Parser<NoticeMsgList> PARSER;

		private static final long serialVersionUID = 0L;

		/**
		 * false is the unset value and is never written.
		 */
		private boolean hasValue_ = false;

		private byte memoizedIsInitialized = -1;
		static {
			RuntimeVersion.validateProtobufGencodeVersion(
					RuntimeVersion.RuntimeDomain.PUBLIC, 
					4, 28, 2, 
					"", 
					MsgDto.NoticeMsgList.class.getName());
			DEFAULT_INSTANCE = new NoticeMsgList();
			PARSER = new AbstractParser<NoticeMsgList>() {
				public NoticeMsgList parsePartialFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry)
						throws InvalidProtocolBufferException {
					Builder builder = NoticeMsgList.newBuilder();
					try {
						builder.mergeFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(builder.buildPartial());
					} catch (UninitializedMessageException e) {
						throw e.asInvalidProtocolBufferException()
								.setUnfinishedMessage(builder.buildPartial());
					} catch (IOException e) {
						throw (new InvalidProtocolBufferException(e))
								.setUnfinishedMessage(builder.buildPartial());
					}
					return builder.buildPartial();
				}
			};
		}

		public static NoticeMsgList getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return MsgDto.internal_static_NoticeMsgList_descriptor;
		}

		public static NoticeMsgList.Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		/**
		 * Declares no checked exception, but a parse failure still escapes as
		 * InvalidProtocolBufferException, rethrown through sneakyThrow. Callers that want to
		 * handle it must catch a broader type such as Exception, because the compiler rejects a
		 * catch of that checked type here.
		 */
		public static NoticeMsgList parseFrom(byte[] data) {
			try {
				return PARSER.parseFrom(data);
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}

		public NoticeMsgList(GeneratedMessage.Builder<?> builder) {
			super(builder);
		}

		public NoticeMsgList() {
		}

		public NoticeMsgList getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof NoticeMsgList)) {
				return super.equals(obj);
			}
			NoticeMsgList other = (NoticeMsgList) obj;
			// Lists compare element by element in order through NoticeMsg.equals, so the same
			// elements in another order make the messages unequal.
			if (getHasValue() != other.getHasValue()) {
				return false;
			}
			if (!getMsgList().equals(other.getMsgList())) {
				return false;
			}
			if (!getUnknownFields().equals(other.getUnknownFields())) {
				return false;
			}
			return true;
		}

		public boolean getHasValue() {
			return hasValue_;
		}

		public Parser<NoticeMsgList> getParserForType() {
			return PARSER;
		}

		/**
		 * hasValue=true costs 2 bytes. Each element costs a 1-byte tag, a length varint and its
		 * own size: a 5-byte NoticeMsg adds 7 bytes. The list elements cache their own sizes, so
		 * each one is measured only once.
		 */
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (hasValue_) {
				size += CodedOutputStream.computeBoolSize(1, hasValue_);
			}
			for (int i = 0; i < msgList_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(2,
						msgList_.get(i));
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSize = size;
			return size;
		}

		/**
		 * Returns the stored list without copying; lists handed over by the Builder are
		 * unmodifiable or shared from another message, so callers must not modify them.
		 */
		public List<NoticeMsg> getMsgList() {
			return msgList_;
		}

		/**
		 * The list contributes only when non-empty, while hasValue is always mixed in.
		 */
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 0;
			hash = (779 + getDescriptor().hashCode());
			hash = (37 * hash) + 1;
			hash = (53 * hash) + Internal.hashBoolean(getHasValue());
			if (getMsgListCount() > 0) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getMsgList().hashCode();
			}
			hash = (29 * hash) + getUnknownFields().hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return MsgDto.internal_static_NoticeMsgList_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							MsgDto.NoticeMsgList.class,
							NoticeMsgList.Builder.class);
		}

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
			return new Builder(parent);
		}

		public Builder toBuilder() {
			if (this == DEFAULT_INSTANCE) {
				return new Builder();
			}
			return (new Builder()).mergeFrom(this);
		}

		/**
		 * Elements are written in list order, one tag-2 record each, so a parser rebuilds the same
		 * order.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			if (hasValue_) {
				output.writeBool(1, hasValue_);
			}
			for (int i = 0; i < msgList_.size(); i++) {
				output.writeMessage(2, msgList_.get(i));
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Reads the size of the stored list directly.
		 */
		public int getMsgListCount() {
			return msgList_.size();
		}

		/**
		 * Declared below the methods, but instance initializers still run before any constructor
		 * body; for built messages the value is then replaced by buildPartialRepeatedFields.
		 */
		private List<NoticeMsg> msgList_ = Collections.emptyList();

		// Rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// T is inferred as RuntimeException at the call site, and the cast is erased, so the
			// original Throwable is thrown unchanged. The RuntimeException return type only lets
			// callers write `throw sneakyThrow(t)`; the method never returns.
			throw (T) thrown;
		}

		/**
		 * Builder for NoticeMsgList. Bit 0x1 marks hasValue; bit 0x2 means msgList_ is a private
		 * ArrayList owned by this builder that may be mutated. The list is held either as a plain
		 * List (msgListBuilder_ null) or inside a RepeatedFieldBuilder, never both.
		 */
		public static final class Builder
				extends GeneratedMessage.Builder<Builder> implements
				MessageOrBuilder {
			private int bitField0_;
			private boolean hasValue_;
			private List<NoticeMsg> msgList_ = Collections.emptyList();

			public Builder() {
			}

			public Builder(AbstractMessage.BuilderParent parent) {
				super(parent);
			}

			public MsgDto.NoticeMsgList build() {
				MsgDto.NoticeMsgList result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * The list is moved into the result first, then the scalar flag; bit 0x2 is part of
			 * bitField0_ but buildPartial0 ignores it.
			 */
			public MsgDto.NoticeMsgList buildPartial() {
				MsgDto.NoticeMsgList result = new MsgDto.NoticeMsgList(this);
				buildPartialRepeatedFields(result);
				if (bitField0_ != 0) {
					buildPartial0(result);
				}
				onBuilt();
				return result;
			}

			/**
			 * In field-builder mode msgList_ stays null and the RepeatedFieldBuilder is emptied
			 * instead. Both paths drop bit 0x2, so the next add starts from a fresh copy.
			 */
			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				hasValue_ = false;
				if (msgListBuilder_ == null) {
					msgList_ = Collections.emptyList();
				} else {
					msgList_ = null;
					msgListBuilder_.clear();
				}
				bitField0_ = (bitField0_ & ~0x00000002);
				return this;
			}

			public MsgDto.NoticeMsgList getDefaultInstanceForType() {
				return MsgDto.NoticeMsgList.getDefaultInstance();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return MsgDto.internal_static_NoticeMsgList_descriptor;
			}

			public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return MsgDto.internal_static_NoticeMsgList_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								MsgDto.NoticeMsgList.class,
								MsgDto.NoticeMsgList.Builder.class);
			}

			/**
			 * Copy-on-write: if the current list may be shared (bit 0x2 unset), it is copied into
			 * a new ArrayList before any add. Example: after merging another message's list, the
			 * first add copies it, so the other message never sees the new element.
			 */
			public final void ensureMsgListIsMutable() {
				if ((bitField0_ & 0x00000002) == 0) {
					msgList_ = new ArrayList<>(msgList_);
					bitField0_ = bitField0_ | 0x00000002;
				}
			}

			/**
			 * Once created, this owns the elements and msgList_ is null; every list operation must
			 * then go through it.
			 */
			private RepeatedFieldBuilder<NoticeMsg, NoticeMsg.Builder, MessageOrBuilder> msgListBuilder_;

			/**
			 * Hands the plain list to a RepeatedFieldBuilder, telling it through the 0x2 bit
			 * whether it may mutate that list. It then nulls msgList_ so the two stores cannot
			 * drift apart. The switch is one-way until mergeFrom or a new builder replaces it.
			 */
			public final RepeatedFieldBuilder<NoticeMsg, NoticeMsg.Builder, MessageOrBuilder> getMsgListFieldBuilder() {
				if (msgListBuilder_ == null) {
					msgListBuilder_ = new RepeatedFieldBuilder<>(msgList_,
							(bitField0_ & 0x00000002) != 0,
							getParentForChildren(), isClean());
					msgList_ = null;
				}
				return msgListBuilder_;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * hasValue is copied only when other's is true, so false in other never clears it.
			 * Elements are appended: this holding [a] merged with [b, c] gives [a, b, c]. When
			 * this list is empty, other's immutable list is adopted by reference with bit 0x2
			 * cleared, so a later add copies it first.
			 */
			public Builder mergeFrom(MsgDto.NoticeMsgList other) {
				if (other == MsgDto.NoticeMsgList.getDefaultInstance()) {
					return this;
				}
				if (other.getHasValue()) {
					setHasValue(other.getHasValue());
				}
				if (msgListBuilder_ == null) {
					if (!other.msgList_.isEmpty()) {
						if (msgList_.isEmpty()) {
							msgList_ = other.msgList_;
							bitField0_ = (bitField0_ & ~0x00000002);
						} else {
							ensureMsgListIsMutable();
							msgList_.addAll(other.msgList_);
						}
						onChanged();
					}
				} else {
					if (!other.msgList_.isEmpty()) {
						if (msgListBuilder_.isEmpty()) {
							// An empty field builder is discarded so that other's list can be
							// adopted without copying. The field builder is re-created only when
							// alwaysUseFieldBuilders is set, which tests use to force that mode.
							msgListBuilder_.dispose();
							msgListBuilder_ = null;
							msgList_ = other.msgList_;
							bitField0_ = (bitField0_ & ~0x00000002);
							msgListBuilder_ = GeneratedMessage.alwaysUseFieldBuilders
									? getMsgListFieldBuilder()
									: null;
						} else {
							msgListBuilder_.addAllMessages(other.msgList_);
						}
					}
				}
				mergeUnknownFields(other.getUnknownFields());
				onChanged();
				return this;
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof MsgDto.NoticeMsgList) {
					return mergeFrom((MsgDto.NoticeMsgList) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Reads hasValue and list elements until the input ends; elements are appended one per
			 * record, so a list split across several tag-2 records is concatenated.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				if (extensionRegistry == null) {
					throw new NullPointerException();
				}
				try {
					boolean done = false;
					while (!done) {
						int tag = input.readTag();
						switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 8: {
							hasValue_ = input.readBool();
							bitField0_ = bitField0_ | 0x00000001;
							break;
						}
						// 18 is (2 << 3) | 2, a length-delimited embedded NoticeMsg. readMessage
						// limits the nested parser to the element's own length, so an element
						// never consumes the next field.
						case 18: {
							MsgDto.NoticeMsg m = (MsgDto.NoticeMsg) input.readMessage(
									MsgDto.NoticeMsg.parser(), extensionRegistry);
							if (msgListBuilder_ == null) {
								ensureMsgListIsMutable();
								msgList_.add(m);
							} else {
								msgListBuilder_.addMessage(m);
							}
							break;
						}
						default: {
							if (!super.parseUnknownField(input,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					throw e.unwrapIOException();
				} finally {
					onChanged();
				}
				return this;
			}

			/**
			 * In plain-list mode the list is frozen with unmodifiableList, and bit 0x2 is cleared
			 * because the result now shares it. Any later add on this builder then copies first
			 * instead of changing the built message.
			 */
			public final void buildPartialRepeatedFields(
					MsgDto.NoticeMsgList result) {
				if (msgListBuilder_ == null) {
					if ((bitField0_ & 0x00000002) != 0) {
						msgList_ = Collections.unmodifiableList(msgList_);
						bitField0_ = (bitField0_ & ~0x00000002);
					}
					result.msgList_ = msgList_;
				} else {
					result.msgList_ = msgListBuilder_.build();
				}
			}

			/**
			 * Only hasValue is a scalar here; the list was already transferred.
			 */
			public final void buildPartial0(MsgDto.NoticeMsgList result) {
				int from_bitField0_ = bitField0_;
				if ((from_bitField0_ & 0x00000001) != 0) {
					result.hasValue_ = hasValue_;
				}
			}

			/**
			 * Stores any boolean; false still sets the bit but serializes as nothing.
			 */
			public Builder setHasValue(boolean value) {

				hasValue_ = value;
				bitField0_ = bitField0_ | 0x00000001;
				onChanged();
				return this;
			}
		}

	}

	/**
	 * Message with int64 toId (1), time (2) and sourceId (3), int32 kind (4) and string content
	 * (5). Its numbering differs from ChatMsg's: here wire tag 16 is time, not fromId.
	 */
	public static final class SystemMsg extends
			GeneratedMessage implements MessageOrBuilder {
		private static final SystemMsg DEFAULT_INSTANCE;

		public static final int CONTENT_FIELD_NUMBER = 5;

		public static final int KIND_FIELD_NUMBER = 4;

		private static final Parser<SystemMsg> PARSER;

		public static final int SOURCE_ID_FIELD_NUMBER = 3;

		public static final int TIME_FIELD_NUMBER = 2;

		public static final int TO_ID_FIELD_NUMBER = 1;

		private static final long serialVersionUID = 0L;

		/**
		 * Exposes the parser so SystemMsgList can parse each embedded element with it.
		 */
		public static Parser<SystemMsg> parser() {
			return PARSER;
		}

		private int kind_ = 0;
		private long sourceId_ = 0L;
		private long time_ = 0L;
		private long toId_ = 0L;

		/**
		 * Holds a String or a ByteString, volatile for the same reason as in ChatMsg: safe
		 * publication of the String cached by getContent.
		 */
		private volatile Object content_ = "";
		private byte memoizedIsInitialized = -1;
		static {
			RuntimeVersion.validateProtobufGencodeVersion(
					RuntimeVersion.RuntimeDomain.PUBLIC, 
					4, 28, 2, 
					"", 
					MsgDto.SystemMsg.class.getName());
			DEFAULT_INSTANCE = new SystemMsg();
			// Parser for SystemMsg, also used for SystemMsgList's elements.
			PARSER = new AbstractParser<SystemMsg>() {
				public SystemMsg parsePartialFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry)
						throws InvalidProtocolBufferException {
					Builder builder = SystemMsg.newBuilder();
					try {
						builder.mergeFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(builder.buildPartial());
					} catch (UninitializedMessageException e) {
						throw e.asInvalidProtocolBufferException()
								.setUnfinishedMessage(builder.buildPartial());
					} catch (IOException e) {
						throw (new InvalidProtocolBufferException(e))
								.setUnfinishedMessage(builder.buildPartial());
					}
					return builder.buildPartial();
				}
			};
		}

		public static SystemMsg getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return MsgDto.internal_static_SystemMsg_descriptor;
		}

		public static SystemMsg.Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static SystemMsg parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return (SystemMsg) PARSER.parseFrom(data);
		}

		public SystemMsg(GeneratedMessage.Builder<?> builder) {
			super(builder);
		}

		/**
		 * Starts content as the empty String, the unset value.
		 */
		public SystemMsg() {
			content_ = "";
		}

		public SystemMsg getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Content is compared as decoded text, the other fields by value, and unknown fields last.
		 */
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof SystemMsg)) {
				return super.equals(obj);
			}
			SystemMsg other = (SystemMsg) obj;
			if (getToId() != other.getToId()) {
				return false;
			}
			if (getTime() != other.getTime()) {
				return false;
			}
			if (getSourceId() != other.getSourceId()) {
				return false;
			}
			if (getKind() != other.getKind()) {
				return false;
			}
			if (!getContent().equals(other.getContent())) {
				return false;
			}
			if (!getUnknownFields().equals(other.getUnknownFields())) {
				return false;
			}
			return true;
		}

		/**
		 * Decodes a ByteString as UTF-8 once and caches the String; a String from parsing is
		 * returned as is.
		 */
		public String getContent() {
			Object ref = content_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				content_ = s;
				return s;
			}
		}

		public int getKind() {
			return kind_;
		}

		public Parser<SystemMsg> getParserForType() {
			return PARSER;
		}

		/**
		 * Example: toId=1, kind=2, content "ok" gives 2 + 2 + (1 + 1 + 2) = 8 bytes.
		 */
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (toId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(1, toId_);
			}
			if (time_ != 0L) {
				size += CodedOutputStream.computeInt64Size(2, time_);
			}
			if (sourceId_ != 0L) {
				size += CodedOutputStream.computeInt64Size(3, sourceId_);
			}
			if (kind_ != 0) {
				size += CodedOutputStream.computeInt32Size(4, kind_);
			}
			if (!GeneratedMessage.isStringEmpty(content_)) {
				size += GeneratedMessage.computeStringSize(5, content_);
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSize = size;
			return size;
		}

		public long getSourceId() {
			return sourceId_;
		}

		public long getTime() {
			return time_;
		}

		public long getToId() {
			return toId_;
		}

		/**
		 * Content goes through getContent, so the same text hashes alike whatever its stored form.
		 */
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 0;
			hash = (779 + getDescriptor().hashCode());
			hash = (37 * hash) + 1;
			hash = (53 * hash) + Internal.hashLong(getToId());
			hash = (37 * hash) + 2;
			hash = (53 * hash) + Internal.hashLong(getTime());
			hash = (37 * hash) + 3;
			hash = (53 * hash) + Internal.hashLong(getSourceId());
			hash = (37 * hash) + 4;
			hash = (53 * hash) + getKind();
			hash = (37 * hash) + 5;
			hash = (53 * hash) + getContent().hashCode();
			hash = (29 * hash) + getUnknownFields().hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return MsgDto.internal_static_SystemMsg_fieldAccessorTable
					.ensureFieldAccessorsInitialized(MsgDto.SystemMsg.class,
							SystemMsg.Builder.class);
		}

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
			return new Builder(parent);
		}

		public Builder toBuilder() {
			if (this == DEFAULT_INSTANCE) {
				return new Builder();
			}
			return (new Builder()).mergeFrom(this);
		}

		/**
		 * Writes fields 1 to 5 in order, skipping zeros and the empty content.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			if (toId_ != 0L) {
				output.writeInt64(1, toId_);
			}
			if (time_ != 0L) {
				output.writeInt64(2, time_);
			}
			if (sourceId_ != 0L) {
				output.writeInt64(3, sourceId_);
			}
			if (kind_ != 0) {
				output.writeInt32(4, kind_);
			}
			if (!GeneratedMessage.isStringEmpty(content_)) {
				GeneratedMessage.writeString(output, 5, content_);
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Builder for SystemMsg. Presence bits: 0x01 toId, 0x02 time, 0x04 sourceId, 0x08 kind,
		 * 0x10 content.
		 */
		public static final class Builder
				extends GeneratedMessage.Builder<Builder> implements
				MessageOrBuilder {
			private int bitField0_;
			private int kind_;
			private long sourceId_;
			private long time_;
			private long toId_;
			private Object content_ = "";

			public Builder() {
			}

			public Builder(AbstractMessage.BuilderParent parent) {
				super(parent);
			}

			public MsgDto.SystemMsg build() {
				MsgDto.SystemMsg result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public MsgDto.SystemMsg buildPartial() {
				MsgDto.SystemMsg result = new MsgDto.SystemMsg(this);
				if (bitField0_ != 0) {
					buildPartial0(result);
				}
				onBuilt();
				return result;
			}

			/**
			 * Clears every value and presence bit, and resets content to the empty String.
			 */
			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				toId_ = 0L;
				time_ = 0L;
				sourceId_ = 0L;
				kind_ = 0;
				content_ = "";
				return this;
			}

			public MsgDto.SystemMsg getDefaultInstanceForType() {
				return MsgDto.SystemMsg.getDefaultInstance();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return MsgDto.internal_static_SystemMsg_descriptor;
			}

			public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return MsgDto.internal_static_SystemMsg_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								MsgDto.SystemMsg.class,
								MsgDto.SystemMsg.Builder.class);
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Non-zero numbers overwrite; content is copied by reference only when other's text is
			 * non-empty, setting bit 0x10 directly.
			 */
			public Builder mergeFrom(MsgDto.SystemMsg other) {
				if (other == MsgDto.SystemMsg.getDefaultInstance()) {
					return this;
				}
				if (other.getToId() != 0L) {
					setToId(other.getToId());
				}
				if (other.getTime() != 0L) {
					setTime(other.getTime());
				}
				if (other.getSourceId() != 0L) {
					setSourceId(other.getSourceId());
				}
				if (other.getKind() != 0) {
					setKind(other.getKind());
				}
				if (!other.getContent().isEmpty()) {
					content_ = other.content_;
					bitField0_ = bitField0_ | 0x00000010;
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				onChanged();
				return this;
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof MsgDto.SystemMsg) {
					return mergeFrom((MsgDto.SystemMsg) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Tag 16 fills time and tag 24 fills sourceId; these are not the ChatMsg meanings of
			 * the same tags.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				if (extensionRegistry == null) {
					throw new NullPointerException();
				}
				try {
					boolean done = false;
					while (!done) {
						int tag = input.readTag();
						switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 8: {
							toId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000001;
							break;
						}
						case 16: {
							time_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000002;
							break;
						}
						case 24: {
							sourceId_ = input.readInt64();
							bitField0_ = bitField0_ | 0x00000004;
							break;
						}
						case 32: {
							kind_ = input.readInt32();
							bitField0_ = bitField0_ | 0x00000008;
							break;
						}
						// 42 is (5 << 3) | 2, the length-delimited content field; invalid UTF-8
						// fails the parse.
						case 42: {
							content_ = input.readStringRequireUtf8();
							bitField0_ = bitField0_ | 0x00000010;
							break;
						}
						default: {
							if (!super.parseUnknownField(input,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					throw e.unwrapIOException();
				} finally {
					onChanged();
				}
				return this;
			}

			/**
			 * Copies the flagged fields, including content in its stored form.
			 */
			public final void buildPartial0(MsgDto.SystemMsg result) {
				int from_bitField0_ = bitField0_;
				if ((from_bitField0_ & 0x00000001) != 0) {
					result.toId_ = toId_;
				}
				if ((from_bitField0_ & 0x00000002) != 0) {
					result.time_ = time_;
				}
				if ((from_bitField0_ & 0x00000004) != 0) {
					result.sourceId_ = sourceId_;
				}
				if ((from_bitField0_ & 0x00000008) != 0) {
					result.kind_ = kind_;
				}
				if ((from_bitField0_ & 0x00000010) != 0) {
					result.content_ = content_;
				}
			}

			/**
			 * Sets kind; int32 values below zero serialize as 10-byte varints.
			 */
			public Builder setKind(int value) {

				kind_ = value;
				bitField0_ = bitField0_ | 0x00000008;
				onChanged();
				return this;
			}

			public Builder setSourceId(long value) {

				sourceId_ = value;
				bitField0_ = bitField0_ | 0x00000004;
				onChanged();
				return this;
			}

			public Builder setTime(long value) {

				time_ = value;
				bitField0_ = bitField0_ | 0x00000002;
				onChanged();
				return this;
			}

			public Builder setToId(long value) {

				toId_ = value;
				bitField0_ = bitField0_ | 0x00000001;
				onChanged();
				return this;
			}
		}

	}

	/**
	 * Same structure as NoticeMsgList but with SystemMsg elements: a bool hasValue (1) and a
	 * repeated SystemMsg msgList (2), with hasValue stored independently of the list.
	 */
	public static final class SystemMsgList extends
			GeneratedMessage implements MessageOrBuilder {
		private static final SystemMsgList DEFAULT_INSTANCE;

		public static final int HASVALUE_FIELD_NUMBER = 1;

		public static final int MSG_LIST_FIELD_NUMBER = 2;

		private static final Parser<SystemMsgList> PARSER;

		private static final long serialVersionUID = 0L;

		private boolean hasValue_ = false;

		private byte memoizedIsInitialized = -1;
		static {
			RuntimeVersion.validateProtobufGencodeVersion(
					RuntimeVersion.RuntimeDomain.PUBLIC,
					4, 28, 2,
					"",
					MsgDto.SystemMsgList.class.getName());
			DEFAULT_INSTANCE = new SystemMsgList();
			// Parser for SystemMsgList; each embedded element is parsed by SystemMsg's parser.
			PARSER = new AbstractParser<SystemMsgList>() {
				public SystemMsgList parsePartialFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry)
						throws InvalidProtocolBufferException {
					Builder builder = SystemMsgList.newBuilder();
					try {
						builder.mergeFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(builder.buildPartial());
					} catch (UninitializedMessageException e) {
						throw e.asInvalidProtocolBufferException()
								.setUnfinishedMessage(builder.buildPartial());
					} catch (IOException e) {
						throw (new InvalidProtocolBufferException(e))
								.setUnfinishedMessage(builder.buildPartial());
					}
					return builder.buildPartial();
				}
			};
		}

		public static SystemMsgList getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return MsgDto.internal_static_SystemMsgList_descriptor;
		}

		public static SystemMsgList.Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		/**
		 * As in NoticeMsgList, parse failures escape undeclared as InvalidProtocolBufferException
		 * through sneakyThrow.
		 */
		public static SystemMsgList parseFrom(byte[] data) {
			try {
				return PARSER.parseFrom(data);
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}

		public SystemMsgList(GeneratedMessage.Builder<?> builder) {
			super(builder);
		}

		public SystemMsgList() {
		}

		public SystemMsgList getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof SystemMsgList)) {
				return super.equals(obj);
			}
			SystemMsgList other = (SystemMsgList) obj;
			if (getHasValue() != other.getHasValue()) {
				return false;
			}
			if (!getMsgList().equals(other.getMsgList())) {
				return false;
			}
			if (!getUnknownFields().equals(other.getUnknownFields())) {
				return false;
			}
			return true;
		}

		public boolean getHasValue() {
			return hasValue_;
		}

		public Parser<SystemMsgList> getParserForType() {
			return PARSER;
		}

		/**
		 * Counts 2 bytes for a true hasValue, plus, for each element, a tag, a length varint and
		 * the element's own size.
		 */
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (hasValue_) {
				size += CodedOutputStream.computeBoolSize(1, hasValue_);
			}
			for (int i = 0; i < msgList_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(2,
						msgList_.get(i));
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSize = size;
			return size;
		}

		public List<SystemMsg> getMsgList() {
			return msgList_;
		}

		/**
		 * The list hash counts only when the list has elements.
		 */
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 0;
			hash = (779 + getDescriptor().hashCode());
			hash = (37 * hash) + 1;
			hash = (53 * hash) + Internal.hashBoolean(getHasValue());
			if (getMsgListCount() > 0) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getMsgList().hashCode();
			}
			hash = (29 * hash) + getUnknownFields().hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return MsgDto.internal_static_SystemMsgList_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							MsgDto.SystemMsgList.class,
							SystemMsgList.Builder.class);
		}

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
			return new Builder(parent);
		}

		public Builder toBuilder() {
			if (this == DEFAULT_INSTANCE) {
				return new Builder();
			}
			return (new Builder()).mergeFrom(this);
		}

		/**
		 * Writes hasValue when true, then each element in list order.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			if (hasValue_) {
				output.writeBool(1, hasValue_);
			}
			for (int i = 0; i < msgList_.size(); i++) {
				output.writeMessage(2, msgList_.get(i));
			}
			getUnknownFields().writeTo(output);
		}

		public int getMsgListCount() {
			return msgList_.size();
		}

		/**
		 * Replaced in built messages by the list handed over in buildPartialRepeatedFields.
		 */
		private List<SystemMsg> msgList_ = Collections.emptyList();

		// Rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// Throws the caught Throwable unchanged; erasure makes the cast a no-op at runtime.
			throw (T) thrown;
		}

		/**
		 * Builder for SystemMsgList with the same two storage modes and the same bit meanings as
		 * NoticeMsgList's builder: 0x1 hasValue, 0x2 a privately owned mutable list.
		 */
		public static final class Builder
				extends GeneratedMessage.Builder<Builder> implements
				MessageOrBuilder {
			private int bitField0_;
			private boolean hasValue_;
			private List<SystemMsg> msgList_ = Collections.emptyList();

			public Builder() {
			}

			public Builder(AbstractMessage.BuilderParent parent) {
				super(parent);
			}

			public MsgDto.SystemMsgList build() {
				MsgDto.SystemMsgList result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public MsgDto.SystemMsgList buildPartial() {
				MsgDto.SystemMsgList result = new MsgDto.SystemMsgList(this);
				buildPartialRepeatedFields(result);
				if (bitField0_ != 0) {
					buildPartial0(result);
				}
				onBuilt();
				return result;
			}

			/**
			 * Empties whichever store is active and drops bit 0x2.
			 */
			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				hasValue_ = false;
				if (msgListBuilder_ == null) {
					msgList_ = Collections.emptyList();
				} else {
					msgList_ = null;
					msgListBuilder_.clear();
				}
				bitField0_ = (bitField0_ & ~0x00000002);
				return this;
			}

			public MsgDto.SystemMsgList getDefaultInstanceForType() {
				return MsgDto.SystemMsgList.getDefaultInstance();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return MsgDto.internal_static_SystemMsgList_descriptor;
			}

			public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return MsgDto.internal_static_SystemMsgList_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								MsgDto.SystemMsgList.class,
								MsgDto.SystemMsgList.Builder.class);
			}

			/**
			 * Copies a possibly shared list before the first mutation and marks it owned.
			 */
			private void ensureMsgListIsMutable() {
				if ((bitField0_ & 0x00000002) == 0) {
					msgList_ = new ArrayList<>(msgList_);
					bitField0_ = bitField0_ | 0x00000002;
				}
			}

			private RepeatedFieldBuilder<SystemMsg, SystemMsg.Builder, MessageOrBuilder> msgListBuilder_;

			/**
			 * Moves the plain list into a RepeatedFieldBuilder and nulls msgList_, so all later
			 * access goes through the field builder.
			 */
			private RepeatedFieldBuilder<SystemMsg, SystemMsg.Builder, MessageOrBuilder> getMsgListFieldBuilder() {
				if (msgListBuilder_ == null) {
					msgListBuilder_ = new RepeatedFieldBuilder<>(msgList_,
							(bitField0_ & 0x00000002) != 0,
							getParentForChildren(), isClean());
					msgList_ = null;
				}
				return msgListBuilder_;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Appends other's elements, adopting other's list by reference when this one is empty;
			 * a false hasValue in other leaves this flag untouched.
			 */
			public Builder mergeFrom(MsgDto.SystemMsgList other) {
				if (other == MsgDto.SystemMsgList.getDefaultInstance()) {
					return this;
				}
				if (other.getHasValue()) {
					setHasValue(other.getHasValue());
				}
				if (msgListBuilder_ == null) {
					if (!other.msgList_.isEmpty()) {
						if (msgList_.isEmpty()) {
							msgList_ = other.msgList_;
							bitField0_ = (bitField0_ & ~0x00000002);
						} else {
							ensureMsgListIsMutable();
							msgList_.addAll(other.msgList_);
						}
						onChanged();
					}
				} else {
					if (!other.msgList_.isEmpty()) {
						if (msgListBuilder_.isEmpty()) {
							msgListBuilder_.dispose();
							msgListBuilder_ = null;
							msgList_ = other.msgList_;
							bitField0_ = (bitField0_ & ~0x00000002);
							msgListBuilder_ = GeneratedMessage.alwaysUseFieldBuilders
									? getMsgListFieldBuilder()
									: null;
						} else {
							msgListBuilder_.addAllMessages(other.msgList_);
						}
					}
				}
				mergeUnknownFields(other.getUnknownFields());
				onChanged();
				return this;
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof MsgDto.SystemMsgList) {
					return mergeFrom((MsgDto.SystemMsgList) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				if (extensionRegistry == null) {
					throw new NullPointerException();
				}
				try {
					boolean done = false;
					while (!done) {
						int tag = input.readTag();
						switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 8: {
							hasValue_ = input.readBool();
							bitField0_ = bitField0_ | 0x00000001;
							break;
						}
						// Tag 18 carries one embedded SystemMsg; each occurrence appends, keeping
						// wire order.
						case 18: {
							MsgDto.SystemMsg m = (MsgDto.SystemMsg) input.readMessage(
									MsgDto.SystemMsg.parser(), extensionRegistry);
							if (msgListBuilder_ == null) {
								ensureMsgListIsMutable();
								msgList_.add(m);
							} else {
								msgListBuilder_.addMessage(m);
							}
							break;
						}
						default: {
							if (!super.parseUnknownField(input,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					throw e.unwrapIOException();
				} finally {
					onChanged();
				}
				return this;
			}

			/**
			 * Freezes and shares the plain list with the result, clearing bit 0x2 so this builder
			 * copies before any later add.
			 */
			public final void buildPartialRepeatedFields(
					MsgDto.SystemMsgList result) {
				if (msgListBuilder_ == null) {
					if ((bitField0_ & 0x00000002) != 0) {
						msgList_ = Collections.unmodifiableList(msgList_);
						bitField0_ = (bitField0_ & ~0x00000002);
					}
					result.msgList_ = msgList_;
				} else {
					result.msgList_ = msgListBuilder_.build();
				}
			}

			public final void buildPartial0(MsgDto.SystemMsgList result) {
				int from_bitField0_ = bitField0_;
				if ((from_bitField0_ & 0x00000001) != 0) {
					result.hasValue_ = hasValue_;
				}
			}

			/**
			 * Sets the flag and its presence bit; false serializes as nothing.
			 */
			public Builder setHasValue(boolean value) {
				hasValue_ = value;
				bitField0_ = bitField0_ | 0x00000001;
				onChanged();
				return this;
			}
		}

	}

	static {
		// Same runtime version check as the nested classes, here guarding the descriptor setup
		// that follows.
		RuntimeVersion.validateProtobufGencodeVersion(
				RuntimeVersion.RuntimeDomain.PUBLIC,
				4, 28, 2,
				"",
				MsgDto.class.getName());
		
		// Serialized file descriptor stored as escaped string literals. It is parsed into the
		// FileDescriptor below and fixes each message type's position and field layout, so hand
		// edits here break every index lookup that follows.
		String[] descriptorData = {
		      "\n\027src/proto/msg_dto.proto\"6\n\006AckMsg\022\r\n" +
		      "\005to_id\030\001 \001(\003\022\017\n\007from_id\030\002 \001(\003\022\f\n\004time\030\003 " +
		      "\001(\003\"~\n\007ChatMsg\022\r\n\005to_id\030\001 \001(\003\022\017\n\007from_id" +
		      "\030\002 \001(\003\022\f\n\004time\030\003 \001(\003\022\021\n\tto_router\030\004 \001(\005\022" +
		      "\023\n\013from_router\030\005 \001(\005\022\f\n\004kind\030\006 \001(\005\022\017\n\007co" +
		      "ntent\030\007 \001(\t\";\n\013ChatMsgList\022\020\n\010hasValue\030\001" +
		      " \001(\010\022\032\n\010msg_list\030\002 \003(\0132\010.ChatMsg\"s\n\nChat" +
		      "RecMsg\022\r\n\005to_id\030\001 \001(\003\022\017\n\007from_id\030\002 \001(\003\022\f" +
		      "\n\004time\030\003 \001(\003\022\021\n\tto_router\030\004 \001(\005\022\023\n\013from_r" +
		      "outer\030\005 \001(\005\022\017\n\007receive\030\006 \001(\005\"a\n\tChatMsgI" +
		      "d\022\r\n\005to_id\030\001 \001(\003\022\017\n\007from_id\030\002 \001(\003\022\f\n\004tim" +
		      "e\030\003 \001(\003\022\021\n\tto_router\030\004 \001(\005\022\023\n\013from_router" +
		      "\030\005 \001(\005\"m\n\tNoticeMsg\022\r\n\005to_id\030\001 \001(\003\022\017\n\007fro" +
		      "m_id\030\002 \001(\003\022\f\n\004time\030\003 \001(\003\022\021\n\tsource_id\030\004 " +
		      "\001(\003\022\021\n\ttarget_id\030\005 \001(\003\022\f\n\004kind\030\006 \001(\005\"?\n\r" +
		      "NoticeMsgList\022\020\n\010hasValue\030\001 \001(\010\022\034\n\010msg_l" +
		      "ist\030\002 \003(\0132\n.NoticeMsg\"Z\n\tSystemMsg\022\r\n\005to" +
		      "_id\030\001 \001(\003\022\014\n\004time\030\002 \001(\003\022\021\n\tsource_id\030\003 \001(" +
		      "\003\022\014\n\004kind\030\004 \001(\005\022\017\n\007content\030\005 \001(\t\"?\n\rSyste" +
		      "mMsgList\022\020\n\010hasValue\030\001 \001(\010\022\034\n\010msg_list\030\002" +
		      " \003(\0132\n.SystemMsgb\006proto3"
		};
		
		// The empty array means this descriptor declares no dependencies on other descriptor
		// files. It must be assigned before any getFileDescriptor() call below, which would
		// otherwise return null.
		descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
				descriptorData, new Descriptors.FileDescriptor[] {});
		// The index passed to get() must match the type's position in the serialized descriptor; a
		// wrong index would bind a class to another type's field layout.
		internal_static_AckMsg_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(0);
		
		// Camel-case field names in field-number order; FieldAccessorTable turns each into
		// accessor method names such as getToId, and ensureFieldAccessorsInitialized resolves them
		// reflectively.
		String[] column_names = {
		      "ToId",  "FromId",  "Time"
		};
		
		internal_static_AckMsg_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_AckMsg_descriptor,
					column_names);
				
		internal_static_ChatMsg_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(1);
				
		// Each type gets a new array, so reassigning the variable leaves earlier tables with their
		// own names.
		column_names = new String[] {
				"ToId","FromId","Time","ToRouter","FromRouter","Kind","Content"
		};
		
		internal_static_ChatMsg_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_ChatMsg_descriptor,
					column_names);
		
		// Indices 2 and 4 belong to types that get descriptors and tables here but are read by no
		// class in this file.
		internal_static_ChatMsgList_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(2);
		
		column_names = new String[] {
			"HasValue","MsgList"	
		};
		
		internal_static_ChatMsgList_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_ChatMsgList_descriptor,
					column_names);
		
		internal_static_ChatRecMsg_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(3);
		
		column_names = new String[] {
		      "ToId",  "FromId",  "Time",  "ToRouter",  "FromRouter",  "Receive"		
		};
		
		internal_static_ChatRecMsg_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_ChatRecMsg_descriptor,
					column_names);
		
		internal_static_ChatMsgId_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(4);
		
		column_names = new String[] {
		    	"ToId", "FromId", "Time", "ToRouter", "FromRouter"
		};
		
		internal_static_ChatMsgId_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_ChatMsgId_descriptor,
					column_names);
		
		internal_static_NoticeMsg_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(5);
		
		column_names = new String[] {
			"ToId","FromId","Time","SourceId","TargetId","Kind"	
		};
		
		internal_static_NoticeMsg_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_NoticeMsg_descriptor,
					column_names);
		
		internal_static_NoticeMsgList_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(6);
		
	    column_names = new String[] {
				"HasValue","MsgList"
		};
	    
		internal_static_NoticeMsgList_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_NoticeMsgList_descriptor,
					column_names);
		
		internal_static_SystemMsg_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(7);
		
		column_names = new String[] {
			"ToId","Time","SourceId","Kind","Content"	
		};
		
		internal_static_SystemMsg_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_SystemMsg_descriptor,
					column_names);
		
		internal_static_SystemMsgList_descriptor =
				(Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(8);
		
		column_names = new String[] {
			"HasValue","MsgList"
		};
		
		internal_static_SystemMsgList_fieldAccessorTable =
				new GeneratedMessage.FieldAccessorTable(
					internal_static_SystemMsgList_descriptor,
					column_names);
		
		// Completes feature resolution for every descriptor in the file; it comes last so that all
		// message descriptors have been looked up before the file is finalized.
		descriptor.resolveAllFeaturesImmutable();
	}
	
    /**
     * Static accessor so other code can read a descriptor without touching the nested class; the
     * value is set once MsgDto's static block has run.
     */
    public static Descriptors.Descriptor getAckMsgDescriptor() {
        return internal_static_AckMsg_descriptor;
    }

    /** 获取AckMsg字段访问器表 */
    public static GeneratedMessage.FieldAccessorTable getAckMsgFieldAccessorTable() {
        return internal_static_AckMsg_fieldAccessorTable;
    }

    /** 获取ChatMsg的Descriptor */
    public static Descriptors.Descriptor getChatMsgDescriptor() {
        return internal_static_ChatMsg_descriptor;
    }

    /** 获取ChatMsg字段访问器表 */
    public static GeneratedMessage.FieldAccessorTable getChatMsgFieldAccessorTable() {
        return internal_static_ChatMsg_fieldAccessorTable;
    }

    /** 获取ChatRecMsg的Descriptor */
    public static Descriptors.Descriptor getChatRecMsgDescriptor() {
        return internal_static_ChatRecMsg_descriptor;
    }

    /** 获取ChatRecMsg字段访问器表 */
    public static GeneratedMessage.FieldAccessorTable getChatRecMsgFieldAccessorTable() {
        return internal_static_ChatRecMsg_fieldAccessorTable;
    }

    /** 获取NoticeMsgList的Descriptor */
    public static Descriptors.Descriptor getNoticeMsgListDescriptor() {
        return internal_static_NoticeMsgList_descriptor;
    }

	/** 获取NoticeMsgList字段访问器表 */
    public static GeneratedMessage.FieldAccessorTable getNoticeMsgListFieldAccessorTable() {
        return internal_static_NoticeMsgList_fieldAccessorTable;
    }

    /** 获取NoticeMsg的Descriptor */
    public static Descriptors.Descriptor getNoticeMsgDescriptor() {
        return internal_static_NoticeMsg_descriptor;
    }

	/** 获取NoticeMsg字段访问器表 */
    public static GeneratedMessage.FieldAccessorTable getNoticeMsgFieldAccessorTable() {
        return internal_static_NoticeMsg_fieldAccessorTable;
    }

    /** 获取SystemMsgList的Descriptor */
    public static Descriptors.Descriptor getSystemMsgListDescriptor() {
        return internal_static_SystemMsgList_descriptor;
    }

    /** 获取SystemMsgList字段访问器表 */
    public static GeneratedMessage.FieldAccessorTable getSystemMsgListFieldAccessorTable() {
        return internal_static_SystemMsgList_fieldAccessorTable;
    }

    /** 获取SystemMsg的Descriptor */
    public static Descriptors.Descriptor getSystemMsgDescriptor() {
        return internal_static_SystemMsg_descriptor;
    }

    /** 获取SystemMsg字段访问器表 */
    public static GeneratedMessage.FieldAccessorTable getSystemMsgFieldAccessorTable() {
        return internal_static_SystemMsg_fieldAccessorTable;
    }

    /**
     * Also used inside the static block, right after the descriptor is assigned, to look up each
     * message type by index.
     */
    public static Descriptors.FileDescriptor getFileDescriptor() {
        return descriptor;
    }
}
